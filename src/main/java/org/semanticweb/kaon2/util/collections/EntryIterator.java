/*
 * Iterates the live entries of a BaseHashMap and returns each HashEntry itself as a Map.Entry,
 * obtained through HashIterator.advance.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.Iterator;
import java.util.Map;

public class EntryIterator extends HashIterator implements Iterator {
    final BaseHashMap map;

    protected EntryIterator(final BaseHashMap map) {
        super(map);
        this.map=map;
    }

    public Map.Entry next() {
        return super.advance();
    }
}
