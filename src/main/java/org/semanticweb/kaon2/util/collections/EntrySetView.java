/*
 * Presents a map's entries as a set without copying them. Iteration, size and clearing all go to
 * the backing map, so the view always shows the map's current contents.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The entry set of a {@link BaseHashMap}, backed by the map.
 */
public class EntrySetView<K,V,WV> extends AbstractSet<Map.Entry<K,V>> {
    final BaseHashMap<K,V,WV> map;

    public EntrySetView(final BaseHashMap<K,V,WV> map) {
        this.map=map;
    }

    @SuppressWarnings("unchecked")
    public Iterator<Map.Entry<K,V>> iterator() {
        return new EntryIterator(map);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
