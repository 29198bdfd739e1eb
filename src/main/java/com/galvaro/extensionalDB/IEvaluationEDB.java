package com.galvaro.extensionalDB;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;

/**
 * An EDB that evaluates rule bodies itself and changes facts in bulk.
 */
public interface IEvaluationEDB extends IEDB {

	/**
	 * Removes the facts matching the removal literals and adds the given ones.
	 */
	public void removeFacts(Literal[] removePositions, Literal[] removeContents) throws KAON2Exception;
}
