package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * Thrown when the facts of a predicate that must not be changed are to be
 * changed.
 */
public class PredicateNotChangableException extends DataModelException {

	private static final long serialVersionUID = 1L;

	private final PredicateSymbol predicate;

	public PredicateNotChangableException(String message, PredicateSymbol predicate) {
		super(message + predicate);
		this.predicate = predicate;
	}

	public PredicateNotChangableException(PredicateSymbol predicate) {
		super(String.valueOf(predicate));
		this.predicate = predicate;
	}
}
