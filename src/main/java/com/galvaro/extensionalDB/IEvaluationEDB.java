package com.galvaro.extensionalDB;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;

/**
 * An EDB that evaluates rule bodies itself and changes facts in bulk.
 */
public interface IEvaluationEDB extends IEDB {

	/**
	 * Adds the facts given as ground literals in one step.
	 */
	public void addFacts(Literal[] insertPositions, Literal[] insertContents) throws KAON2Exception;

	/**
	 * Removes the facts given as ground literals in one step.
	 */
	public void removeFacts(Literal[] removePositions, Literal[] removeContents) throws KAON2Exception;
}
