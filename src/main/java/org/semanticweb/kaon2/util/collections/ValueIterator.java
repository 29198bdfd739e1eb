/*
 * Iterates the live entries of a BaseHashMap through HashIterator.advance and returns only each
 * entry's value.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.Iterator;

public class ValueIterator extends HashIterator implements Iterator {
    final BaseHashMap map;

    protected ValueIterator(final BaseHashMap map) {
        super(map);
        this.map=map;
    }

    public Object next() {
        return super.advance().getValue();
    }
}
