package org.semanticweb.kaon2.util.collections;

import java.lang.ref.ReferenceQueue;

/**
 * An entry of a {@link WeakKeyHashMap}: the key is held weakly, the value strongly.
 */
public class WeakKeyEntry<K,V> extends HashEntry<K,V,K> {
    protected final V value;

    public WeakKeyEntry(final ReferenceQueue<K> queue,final int hash,final K key,final V value,final HashEntry<K,V,K> next) {
        super(key,queue,hash,next);
        this.value=value;
    }

    public K getKey() {
        return get();
    }

    public V getValue() {
        return value;
    }
}
