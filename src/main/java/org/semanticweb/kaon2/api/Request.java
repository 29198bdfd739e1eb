package org.semanticweb.kaon2.api;

import java.util.Set;

/**
 * A request for the axioms or entities of an ontology that meet the set conditions.
 */
public interface Request<T> {
    /** Sets a condition on the requested objects; returns this request. */
    Request<T> setCondition(String condition, Object value);
    /** Sets a condition on the argument at the given position; returns this request. */
    Request<T> setCondition(String condition, int position, Object value);
    int size() throws KAON2Exception;
    Set<T> get() throws KAON2Exception;
    /** @return the results from <code>startIndex</code> (inclusive) to <code>endIndex</code> (exclusive) */
    Set<T> get(int startIndex, int endIndex) throws KAON2Exception;
    Set<T> getAll() throws KAON2Exception;
    Cursor<T> openCursor() throws KAON2Exception;
}
