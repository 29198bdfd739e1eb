package com.galvaro.utils;

import java.util.Arrays;
import java.util.Iterator;

/**
 * An iterator over an {@link Iterable} or an array which remembers its source,
 * so that the iteration can be started again with
 * <code>new ResettableIterator(it.getSource())</code>.
 */
public class ResettableIterator implements Iterator {

	protected final Object source;

	protected final Iterator iterator;

	public ResettableIterator(Object source) {
		this.source = source;
		if (source instanceof Object[]) {
			iterator = Arrays.asList((Object[]) source).iterator();
		} else {
			iterator = ((Iterable) source).iterator();
		}
	}

	public Object getSource() {
		return source;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public Object next() {
		return iterator.next();
	}
}
