package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Thrown when a term of a kind the store cannot hold is to be stored.
 */
public class InvalidTermTypeException extends DataModelException {

	private static final long serialVersionUID = 1L;

	public InvalidTermTypeException(Term term) {
		super(String.valueOf(term));
	}
}
