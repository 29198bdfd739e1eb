/*
 * Turns each tuple of a list into a new Object array of its arguments, optionally with the tuple's
 * ATMS node in one extra last slot.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;
import java.util.List;

/**
 *  Iterate over a list of tuples by returning all arguments of the tuples
 *  as rows.
 */
public class TupleRowIterator2 implements Iterator<Object[]> {

	private final boolean withNode;
	private final int width;
	private final Iterator<ITuple> tuples;
	
	public TupleRowIterator2(List<ITuple> tuples, int width, boolean withNode) {
		this.withNode = withNode;
		this.width = width;
		this.tuples = tuples.iterator();
	}
	
	public boolean hasNext() {
		return tuples.hasNext();
	}

	public Object[] next() {
		ITuple tuple = tuples.next();
		Object[] row;
		if (withNode) {
			row = new Object[width + 1];
		} else {
			row = new Object[width];
		}
		// Arguments fill the front of the row. A tuple whose arity exceeds width makes arraycopy
		// throw, and a shorter one leaves trailing nulls before the node slot.
		System.arraycopy(tuple.getArguments(), 0, row, 0, tuple.getArity());
		if (withNode) {
			row[row.length - 1] = tuple.getATMSNode();
		}
		return row;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
	
}
