package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

/**
 * A growing collection of tuples produced by joins; added tuples are copied.
 */
public interface JoinResult extends Iterable<ITuple> {

	public void add(ITuple tuple);

	public int size();

	public Iterator<ITuple> iterator();
}
