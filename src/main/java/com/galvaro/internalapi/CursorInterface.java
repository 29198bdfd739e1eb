package com.galvaro.internalapi;

/**
 * Marks the row cursors of the fact store.
 */
public interface CursorInterface {
}
