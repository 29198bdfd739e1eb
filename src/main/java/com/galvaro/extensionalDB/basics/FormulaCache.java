/*
 * Subclass of the KAON2 rule implementation whose static clearCache empties the inherited static
 * cache.
 */
package com.galvaro.extensionalDB.basics;

import org.semanticweb.kaon2.api.logic.Formula;

public class FormulaCache extends org.semanticweb.kaon2.apicore.logic.RuleImpl {

	public FormulaCache() {
		super(null, new Formula[0], true, new Formula[0]);
	}
	
	public static void clearCache() {
		cache.clear();
	}
}
