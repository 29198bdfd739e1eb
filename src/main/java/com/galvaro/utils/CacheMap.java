package com.galvaro.utils;

/**
 * A map used as a cache.
 */
public interface CacheMap<K, V> {

	V get(Object key);

	V put(K key, V value);

	void clear();
}
