/*
 * Keeps elements in an Object array that starts with 16 slots and doubles when full. The iterator
 * reads the live array and size, so elements added while iterating are still returned.
 */
package com.galvaro.utils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A growable array of elements.
 */
public class DynVector<T> implements Iterable<T> {

	protected Object[] elements = new Object[16];

	protected int size;

	public DynVector() {
	}

	public void add(T value) {
		if (size == elements.length) {
			// Doubling is safe because size equals the length here, which is at least 16 and never
			// zero.
			elements = Arrays.copyOf(elements, size * 2);
		}
		elements[size++] = value;
	}

	public int size() {
		return size;
	}

	public Iterator<T> iterator() {
		return new Iterator<T>() {
			private int next = 0;

			public boolean hasNext() {
				return next < size;
			}

			public T next() {
				if (next >= size) {
					throw new NoSuchElementException();
				}
				return (T) elements[next++];
			}
		};
	}
}
