package com.galvaro.utils;

/**
 * A position in a sequence of body literals, as kept by a tuple carrier.
 */
public interface ListIterator {
}
