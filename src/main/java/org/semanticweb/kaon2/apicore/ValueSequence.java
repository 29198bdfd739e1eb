package org.semanticweb.kaon2.apicore;

/**
 * A value holder of the query layer: a fixed sequence of values.
 */
public interface ValueSequence {
    int size();

    Object get(int index);
}
