package com.galvaro.storage;

/**
 * A set of rows of a {@link TermStore} found by their terms.
 */
public interface TermIndex {
}
