/*
 * Iterates the live entries of a BaseHashMap through HashIterator.advance and returns only each
 * entry's key.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.Iterator;

public class KeyIterator extends HashIterator implements Iterator {
    final BaseHashMap map;

    protected KeyIterator(final BaseHashMap map) {
        super(map);
        this.map=map;
    }

    public Object next() {
        return super.advance().getKey();
    }
}
