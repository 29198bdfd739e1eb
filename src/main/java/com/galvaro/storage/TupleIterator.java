package com.galvaro.storage;

/**
 * Iterates over rows of a {@link TermStore}; a row is given by the index of
 * its first slot.
 */
public interface TupleIterator extends Cursor2 {

	boolean hasNext();

	/**
	 * @return the next row
	 */
	int next();

	/**
	 * @return the current row, -1 if there is none
	 */
	int getCurrent();

	/**
	 * Same as {@link #next()}.
	 */
	default int nextValue() {
		return next();
	}

	default void close() {
	}
}
