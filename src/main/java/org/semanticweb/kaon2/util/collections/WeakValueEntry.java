package org.semanticweb.kaon2.util.collections;

import java.lang.ref.ReferenceQueue;

/**
 * An entry of a {@link WeakValueHashMap}: the key is held strongly, the value weakly.
 */
public class WeakValueEntry<K,V> extends HashEntry<K,V,V> {
    protected final K key;

    public WeakValueEntry(final ReferenceQueue<V> queue,final int hash,final K key,final V value,final HashEntry<K,V,V> next) {
        super(value,queue,hash,next);
        this.key=key;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return get();
    }
}
