/*
 * Exposes a map's values as a live collection. Size and clear go to the map, and contains falls
 * back to AbstractCollection's scan over the value iterator.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * The values of a {@link BaseHashMap}, backed by the map.
 */
public class ValueCollection<K,V,WV> extends AbstractCollection<V> {
    final BaseHashMap<K,V,WV> map;

    public ValueCollection(final BaseHashMap<K,V,WV> map) {
        this.map=map;
    }

    @SuppressWarnings("unchecked")
    public Iterator<V> iterator() {
        return new ValueIterator(map);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
