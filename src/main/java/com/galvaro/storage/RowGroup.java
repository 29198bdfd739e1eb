package com.galvaro.storage;

/**
 * A group of rows which agree on the key of an index.
 */
public interface RowGroup {

	/**
	 * @return the rows of the current group; there is at least one
	 */
	TupleIterator currentRows();
}
