package org.semanticweb.kaon2.apicore;

/**
 * The values given for one key of a request's option map.
 */
public interface Option {
    /** @return the number of values */
    int size();

    /** @return the value at the index */
    Object get(int index);
}
