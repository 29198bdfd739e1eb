/*
 * Subclass of the KAON2 existential formula implementation whose static clearCache empties the
 * inherited static cache.
 */
package com.galvaro.extensionalDB.basics;

import java.util.HashSet;

public class SymbolCache extends org.semanticweb.kaon2.apicore.logic.ExistsImpl {
	
	protected SymbolCache() {
		super("", new HashSet<>(), null);
	}
	
	public static void clearCache() {
		cache.clear();
	}
	
}
