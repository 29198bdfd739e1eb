package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * The columns of a join or key, split into those bound to constants of a
 * {@link TupleTable} and those left free.
 */
class ColumnSplit {

	final TupleTable outer;

	/** the bound positions */
	int[] boundPositions;

	/** the free positions */
	int[] freePositions;

	/** the terms belonging to the bound positions */
	Term[] boundTerms;

	/** the terms belonging to the free positions */
	Term[] freeTerms;

	/** for each position given, whether it is bound */
	boolean[] boundMask;

	/** the frame positions belonging to the bound positions */
	int[] boundSources;

	/** the frame positions belonging to the free positions */
	int[] freeSources;

	ColumnSplit(TupleTable outer) {
		this.outer = outer;
	}
}
