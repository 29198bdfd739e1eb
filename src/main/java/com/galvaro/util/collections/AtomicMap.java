package com.galvaro.util.collections;

import java.io.Serializable;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe map whose entries are added only if missing.
 */
public class AtomicMap<K,V> implements Serializable {
    private static final long serialVersionUID=-2862451913806233466L;

    protected final ConcurrentHashMap<K,V> map=new ConcurrentHashMap<K,V>();

    public V get(K key) {
        return map.get(key);
    }

    /**
     * Stores the value unless the key has one; returns the value present before, or <code>null</code> if the
     * given value was stored.
     */
    public V putIfMissing(K key,V value) {
        return map.putIfAbsent(key,value);
    }

    public void putAll(AtomicMap<K,V> other) {
        map.putAll(other.map);
    }

    public void remove(K key) {
        map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    public Collection<V> values() {
        return map.values();
    }
}
