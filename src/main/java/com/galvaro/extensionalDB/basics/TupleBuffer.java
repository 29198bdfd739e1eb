package com.galvaro.extensionalDB.basics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of tuples of one arity.
 */
public class TupleBuffer implements Iterable<ITuple>, Serializable {

	private static final long serialVersionUID = 1L;

	private final int arity;

	private final List<ITuple> tuples = new ArrayList<ITuple>();

	public TupleBuffer(int arity) {
		this.arity = arity;
	}

	/**
	 * Adds a tuple.
	 */
	public void a(ITuple tuple) {
		tuples.add(tuple);
	}

	/**
	 * @return the number of tuples
	 */
	public int a() {
		return tuples.size();
	}

	public Iterator<ITuple> iterator() {
		return tuples.iterator();
	}
}
