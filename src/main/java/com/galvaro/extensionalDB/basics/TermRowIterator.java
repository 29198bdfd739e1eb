package com.galvaro.extensionalDB.basics;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Iterates over the rows of a {@link TupleBuffer3} as arrays of the argument
 * terms, without the ATMS node.
 */
public class TermRowIterator extends ObjectRowIterator {

	public TermRowIterator(TupleBuffer3 buffer) {
		super(buffer);
	}

	protected Object[] createRow() {
		return new Term[buffer.arity];
	}
}
