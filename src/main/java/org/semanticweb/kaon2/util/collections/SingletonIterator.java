/*
 * Yields the element of a SingletonSet exactly once. hasMore starts true and next clears it, so a
 * second call to next throws NoSuchElementException; remove always throws
 * UnsupportedOperationException.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

class SingletonIterator implements Iterator {
    protected boolean hasMore;
    final SingletonSet set;

    SingletonIterator(final SingletonSet set) {
        this.set=set;
        this.hasMore=true;
    }

    public boolean hasNext() {
        return hasMore;
    }

    public Object next() {
        if (hasMore) { hasMore=false; return set.element; }
        else throw new NoSuchElementException();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
