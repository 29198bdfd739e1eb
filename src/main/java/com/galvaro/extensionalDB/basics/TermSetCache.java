/*
 * Subclass of the KAON2 universal formula implementation whose static clearCache empties the
 * inherited static cache.
 */
package com.galvaro.extensionalDB.basics;

import java.util.HashSet;

public class TermSetCache extends org.semanticweb.kaon2.apicore.logic.ForallImpl {
	
	protected TermSetCache() {
		super("", new HashSet<>(), null);
	}
	
	public static void clearCache() {
		cache.clear();
	}

}
