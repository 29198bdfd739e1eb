package com.galvaro.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that keeps at most <code>capacity</code> entries and drops the
 * least recently used one when it is full.
 */
public class CacheHashMap<K, V> extends LinkedHashMap<K, V> implements CacheMap<K, V> {

	private static final long serialVersionUID = 1L;

	protected final int capacity;

	public CacheHashMap(int capacity) {
		super(16, 0.75f, true);
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > capacity;
	}
}
