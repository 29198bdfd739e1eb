package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.FunctionalTermImpl;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Gives access to the pool of interned functional terms.
 */
public class FunctionalTermCache extends FunctionalTermImpl {

	private static final long serialVersionUID = 1L;

	protected FunctionalTermCache() {
		super(null, new Term[0]);
	}

	/**
	 * Forgets all interned functional terms.
	 */
	public static void clearCache() {
		registry.clear();
	}
}
