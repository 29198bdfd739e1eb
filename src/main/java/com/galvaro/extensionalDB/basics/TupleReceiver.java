package com.galvaro.extensionalDB.basics;

/**
 * Receives the tuples of a join one by one.
 */
public interface TupleReceiver {

	/**
	 * @return true if the tuple was kept, so that the caller must not reuse it
	 */
	public boolean evaluate(ITuple tuple);
}
