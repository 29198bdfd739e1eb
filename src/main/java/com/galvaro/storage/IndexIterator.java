package com.galvaro.storage;

/**
 * Iterates over the rows of a {@link ListIndex} in index order.
 */
public interface IndexIterator extends TupleIterator {
}
