package org.semanticweb.kaon2.api;

/**
 * Iterates over the results of a request. Must be closed after use.
 */
public interface Cursor<T> {
    boolean hasNext() throws KAON2Exception;
    T next() throws KAON2Exception;
    boolean isOpen() throws KAON2Exception;
    int size() throws KAON2Exception;
    void close() throws KAON2Exception;
}
