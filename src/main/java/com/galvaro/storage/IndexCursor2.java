package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * A cursor over the groups of rows of a {@link ListIndex}. A group is a node
 * of the index together with the rows chained behind it (rows with an equal
 * key). The seek methods move forward to the first group whose key is not
 * below the given row or terms, as decided by the comparator of the cursor.
 */
interface IndexCursor2 extends IndexIterator, RowGroup {

	/**
	 * Moves to the next node.
	 * 
	 * @return the node, -1 at the end
	 */
	int advance();

	/**
	 * Moves to the next group.
	 * 
	 * @return its first row, -1 at the end
	 */
	int nextValue();

	/**
	 * @return the first row of the group found, -1 at the end
	 */
	int seek(int row);

	/**
	 * @return the first row of the group found, -1 at the end
	 */
	int seek(Term[] terms);

	/**
	 * @return an iterator over the rows of the current group
	 */
	TupleIterator getCursor();

	/**
	 * Moves to the next group.
	 * 
	 * @return its first row, -1 at the end
	 */
	default int first() {
		return nextValue();
	}

	/**
	 * Moves to the next group.
	 * 
	 * @return its first row, -1 at the end
	 */
	default int nextRow() {
		return nextValue();
	}

	default int seekTerms(Term[] terms) {
		return seek(terms);
	}

	default TupleIterator currentRows() {
		return getCursor();
	}

	default int next() {
		return nextValue();
	}

	/**
	 * @return the first row of the current group, -1 if there is none
	 */
	default int getCurrent() {
		return getCursor().getCurrent();
	}
}
