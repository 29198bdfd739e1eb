package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.basics.ITuple;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * An EDB with a preprocessing layer: fact handlers write derived facts
 * through the internal methods, which bypass the handlers.
 */
public interface IEEDB extends IEDB {

	/**
	 * Adds a fact to the underlying EDB without passing it to the handlers.
	 */
	public void addFactInternal(PredicateSymbol predicate, ITuple fact) throws KAON2Exception;

	/**
	 * Removes the facts matching the tuple from the underlying EDB without
	 * passing them to the handlers, even for inferable predicates.
	 * 
	 * @return the number of removed facts
	 */
	public int removeFactsInternalForInferable(PredicateSymbol predicate, ITuple fact) throws KAON2Exception;
}
