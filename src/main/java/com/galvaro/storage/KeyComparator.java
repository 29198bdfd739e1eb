package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Compares rows held in a {@link TermStore} (a row is the index of its first
 * slot) with other rows or with a key of terms. The result is -1, 0 or 1.
 * <p>
 * The comparators of this package name their methods in one of two ways
 * (<code>compare</code>, <code>compareRows</code> and their relatives); each
 * method below defaults to a partner of the same meaning, so an
 * implementation provides one method of each group.
 */
public interface KeyComparator {

	/**
	 * Compares a row with a row of the other store.
	 */
	default int compare(int row, int otherRow) {
		return compareRows(row, otherRow);
	}

	default int compareRows(int row, int otherRow) {
		return compare(row, otherRow);
	}

	/**
	 * Compares a row with a row of the given store.
	 */
	default int compare(int row, int otherRow, TermStore otherStore) {
		return compareRowsWithSource(row, otherRow, otherStore);
	}

	default int compareRowsWithSource(int row, int otherRow, TermStore otherStore) {
		return compare(row, otherRow, otherStore);
	}

	/**
	 * Compares a row with a key of terms.
	 */
	default int compare(int row, Term[] terms) {
		return compareRowsToTerms(row, terms);
	}

	default int compareRowsToTerms(int row, Term[] terms) {
		return compareToTerms(row, terms);
	}

	/**
	 * Compares a row with the fixed key of the comparator.
	 */
	default int compare(int row) {
		return comparePrefix(row);
	}

	default int comparePrefix(int row) {
		return rank(row);
	}

	/**
	 * Compares a row with a frame of terms.
	 */
	default int compareToTerms(int row, Term[] terms) {
		return compare(row, terms);
	}

	/**
	 * The position of a row relative to the fixed key of the comparator.
	 */
	default int rank(int row) {
		return compare(row);
	}
}
