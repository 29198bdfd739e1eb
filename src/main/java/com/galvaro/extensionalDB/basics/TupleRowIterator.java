/*
 * Treats a flat Vector as rows of a fixed width: next copies the width values starting at
 * row*width into a fresh array, for rows 0 to size-1.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Iterates over the rows of a {@link TupleIndex} in the order they were added.
 */
public class TupleRowIterator implements Iterator<Object[]> {

	private final TupleIndex owner;

	private final Vector values;

	private final int width;

	private final int size;

	private int row;

	public TupleRowIterator(TupleIndex owner, Vector values, int width, int size) {
		this.owner = owner;
		this.values = values;
		this.width = width;
		this.size = size;
	}

	public boolean hasNext() {
		return row < size;
	}

	public Object[] next() {
		if (row >= size) {
			throw new NoSuchElementException();
		}
		// Example: with width 3, the call for row 1 reads elements 3, 4 and 5; each call builds a
		// new array, so callers may keep the rows it returns.
		Object[] result = new Object[width];
		int start = row * width;
		for (int i = 0; i < width; i++) {
			result[i] = values.elementAt(start + i);
		}
		row++;
		return result;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
