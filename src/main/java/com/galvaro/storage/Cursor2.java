package com.galvaro.storage;

/**
 * A cursor over the rows of an index.
 */
public interface Cursor2 {
}
