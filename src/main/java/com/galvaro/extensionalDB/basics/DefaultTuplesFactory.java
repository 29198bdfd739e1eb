/*
 * Implements the factory by passing each call straight to the matching Tuples constructor, so
 * arity, index columns and the headUnifiable flag reach it unchanged.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.utils.SimpleList;

import java.util.BitSet;

/**
 * Creates {@link Tuples}.
 */
public class DefaultTuplesFactory implements ITuplesFactory {

	public ITuples create(int arity) {
		return new Tuples(arity);
	}

	public ITuples createIndexed(int arity, BitSet index) {
		return new Tuples(arity, index);
	}

	public ITuples createFromList(SimpleList<ITuple> tuples, int arity, boolean headUnifiable) {
		return new Tuples(tuples, arity, headUnifiable);
	}
}
