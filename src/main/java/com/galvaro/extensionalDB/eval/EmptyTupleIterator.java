/*
 * An iterator that is exhausted from the start: hasNext always answers false, next always throws
 * NoSuchElementException, and remove is unsupported.
 */
package com.galvaro.extensionalDB.eval;

import com.galvaro.extensionalDB.basics.ITuple;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over no tuples.
 */
public class EmptyTupleIterator implements Iterator<ITuple> {

	public boolean hasNext() {
		return false;
	}

	public ITuple next() {
		throw new NoSuchElementException();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
