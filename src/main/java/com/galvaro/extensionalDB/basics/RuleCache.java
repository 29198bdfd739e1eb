/*
 * Subclass of the KAON2 disjunction implementation whose static clearCache empties the inherited
 * static cache.
 */
package com.galvaro.extensionalDB.basics;

import java.util.ArrayList;

public class RuleCache extends org.semanticweb.kaon2.apicore.logic.DisjunctionImpl {
	
	public RuleCache() {
		super(null, new ArrayList<>());
	}
	
	public static void clearCache() {
		cache.clear();
	}

}
