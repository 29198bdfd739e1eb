/*
 * Iterates over a fixed result set. Closing drops the iterator, so later calls find no more
 * elements, while size still counts the whole set.
 */
package org.semanticweb.kaon2.memoryapi;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import org.semanticweb.kaon2.api.Cursor;

/**
 * A cursor over a set of results.
 */
class ResultCursor<T> implements Cursor<T> {
    protected final Set<T> results;
    protected Iterator<T> iterator;

    ResultCursor(Set<T> results) {
        this.results = results;
        this.iterator = results.iterator();
    }

    public boolean hasNext() {
        // After close this returns false rather than failing.
        return iterator != null && iterator.hasNext();
    }

    public T next() {
        // A closed cursor throws here, and an open one defers to the set's iterator.
        if (iterator == null) throw new NoSuchElementException();
        return iterator.next();
    }

    public boolean isOpen() {
        return iterator != null;
    }

    public int size() {
        return results.size();
    }

    public void close() {
        iterator = null;
    }
}
