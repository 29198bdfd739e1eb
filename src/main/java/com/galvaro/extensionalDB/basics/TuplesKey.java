package com.galvaro.extensionalDB.basics;

import com.galvaro.utils.TupleIndex;

import java.util.Arrays;

/**
 * Identifies a view on a tuple set: the column mapping, whether it is the
 * identity and the index holding the data.
 */
public class TuplesKey {

	private final int[] mapping;

	private final boolean oneToOne;

	private final TupleIndex<ITuple> data;

	public TuplesKey(int[] mapping, boolean oneToOne, TupleIndex<ITuple> data) {
		this.mapping = mapping;
		this.oneToOne = oneToOne;
		this.data = data;
	}

	public boolean equals(Object o) {
		if (!(o instanceof TuplesKey)) {
			return false;
		}
		TuplesKey other = (TuplesKey) o;
		return oneToOne == other.oneToOne && data == other.data && Arrays.equals(mapping, other.mapping);
	}

	public int hashCode() {
		return Arrays.hashCode(mapping) * 31 + System.identityHashCode(data) + (oneToOne ? 1 : 0);
	}
}
