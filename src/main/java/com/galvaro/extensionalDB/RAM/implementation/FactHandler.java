package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.extensionalDB.basics.ITuple;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * Receives the facts added to and removed from an EEDB and keeps the data
 * of its predicate up to date.
 */
public interface FactHandler {

	public void addFact(PredicateSymbol ps, ITuple t) throws KAON2Exception;

	public void removeFact(PredicateSymbol ps, ITuple t) throws KAON2Exception;

	/**
	 * @return the predicate whose data this handler keeps
	 */
	public PredicateSymbol getPredicate();
}
