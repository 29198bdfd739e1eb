package com.galvaro.extensionalDB.basics;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Iterates over the rows of a {@link TupleIndex} whose offsets lie in a range
 * of a sorted offset array; both bounds are inclusive.
 */
public class IndexRangeIterator implements Iterator<Object[]> {

	private final TupleIndex owner;

	private final Vector values;

	private final int[] index;

	private final int to;

	private final int width;

	private int current;

	public IndexRangeIterator(TupleIndex owner, Vector values, int[] index, int from, int to, int width) {
		this.owner = owner;
		this.values = values;
		this.index = index;
		this.current = from;
		this.to = to;
		this.width = width;
	}

	public boolean hasNext() {
		return current <= to;
	}

	public Object[] next() {
		if (current > to) {
			throw new NoSuchElementException();
		}
		Object[] result = new Object[width];
		int start = index[current++];
		for (int i = 0; i < width; i++) {
			result[i] = values.elementAt(start + i);
		}
		return result;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
