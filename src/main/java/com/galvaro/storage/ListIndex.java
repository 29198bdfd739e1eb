package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * A {@link MapIndex} which keeps its rows sorted by the key columns, so that
 * they can be read in order, group by group.
 */
public interface ListIndex extends MapIndex {

	boolean add(int row);

	boolean remove(int row);

	/**
	 * @return the first row found with the given terms at the key columns, -1
	 *         if there is none
	 */
	int lookup(Term[] tuple);

	/**
	 * @return whether a row equal to the given row of the store is present
	 */
	boolean containsIndex(int row, TermStore store);

	/**
	 * Reserves room for the given number of rows.
	 */
	void reserve(int amount);

	/**
	 * @return an iterator over the rows in key order whose seek methods use the
	 *         given comparator
	 */
	IndexIterator iteratorFrom(KeyComparator comparator);

	/**
	 * @return a cursor over the groups of rows in key order whose seek methods
	 *         use the given comparator
	 */
	default IndexCursor2 openCursor(KeyComparator comparator) {
		return (IndexCursor2) iteratorFrom(comparator);
	}

	default boolean insertRow(int row) {
		return add(row);
	}

	default boolean removeRow(int row) {
		return remove(row);
	}

	/**
	 * Adds a row unless an equal row is present; the row must belong to the
	 * store the index reads.
	 */
	default boolean load(int row, TermStore store) {
		if (containsIndex(row, store)) {
			return false;
		}
		return add(row);
	}

	/**
	 * Not supported: the index holds rows of a store, not terms.
	 */
	default boolean insert(Term[] terms) {
		throw new UnsupportedOperationException();
	}

	default int indexOf(Term[] terms) {
		return lookup(terms);
	}

	default int countMatches(Term[] terms) {
		int count = 0;
		for (TupleIterator i = match(terms); i.hasNext(); i.next()) {
			count++;
		}
		return count;
	}

	default void setSize(int size) {
		reserve(size);
	}

	default void reset(int arity) {
	}
}
