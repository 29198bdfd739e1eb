package com.galvaro.extensionalDB.basics;

import com.galvaro.utils.SimpleList;

import java.util.BitSet;
import java.util.Iterator;

/**
 * Turns tuples into indexed tuple sets that can be joined.
 */
public class TupleStoreImpl {

	/**
	 * @return the tuples indexed on the given columns
	 */
	public ITuples toIndexed(Iterator<ITuple> tuples, int arity, BitSet index) {
		Tuples result = new Tuples(arity, index);
		result.addTuples(tuples, false);
		return result;
	}

	/**
	 * @return the tuples indexed on all columns
	 */
	public ITuples toIndexed(SimpleList<ITuple> tuples, int arity, boolean headUnifiable) {
		return new Tuples(tuples, arity, headUnifiable);
	}
}
