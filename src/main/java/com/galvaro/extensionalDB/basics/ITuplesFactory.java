/*
 * Lets callers create tuple sets empty, indexed on chosen columns, or from an existing list
 * without naming the class.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.utils.SimpleList;

import java.util.BitSet;

/**
 * Creates indexed tuple sets.
 */
public interface ITuplesFactory {

	public ITuples create(int arity);

	public ITuples createIndexed(int arity, BitSet index);

	public ITuples createFromList(SimpleList<ITuple> tuples, int arity, boolean headUnifiable);
}
