/*
 * Presents a map's keys as a live set; every query and every clear goes to the backing map rather
 * than to a copy.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * The key set of a {@link BaseHashMap}, backed by the map.
 */
public class KeySetView<K,V,WV> extends AbstractSet<K> {
    final BaseHashMap<K,V,WV> map;

    public KeySetView(final BaseHashMap<K,V,WV> map) {
        this.map=map;
    }

    @SuppressWarnings("unchecked")
    public Iterator<K> iterator() {
        return new KeyIterator(map);
    }

    public int size() {
        return map.size();
    }

    /**
     * Asking the map directly avoids the iterator scan that AbstractSet would otherwise use.
     */
    public boolean contains(final Object o) {
        return map.containsKey(o);
    }

    public void clear() {
        map.clear();
    }
}
