package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * An index over the rows of a {@link TupleTable}, keyed by a list of columns.
 */
public interface MapIndex {

	/**
	 * Adds a row of the store.
	 */
	boolean insertRow(int row);

	/**
	 * Removes a row of the store.
	 */
	boolean removeRow(int row);

	/**
	 * @return the rows whose key columns hold the given terms
	 */
	TupleIterator match(Term[] terms);

	boolean load(int row, TermStore store);

	boolean insert(Term[] terms);

	Cursor2 cursor();

	TupleIterator iterator();

	int countMatches(Term[] terms);

	int indexOf(Term[] terms);

	void reset(int arity);

	void clear();

	int size();

	/**
	 * @return the number of rows in the index
	 */
	default int getSize() {
		return size();
	}

	/**
	 * Prepares the index for the given number of rows.
	 */
	default void setSize(int size) {
	}
}
