package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.ConstantTerm;

/**
 * Gives access to the table of interned constants.
 */
public class TermCache extends ConstantTerm {

	private static final long serialVersionUID = 1L;

	protected TermCache() {
		super(null, false);
	}

	/**
	 * Forgets all interned constants.
	 */
	public static void clearCache() {
		synchronized (constants) {
			constants.clear();
		}
	}
}
