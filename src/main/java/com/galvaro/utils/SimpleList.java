/*
 * Chains ListNode links from first to last, so add appends at the tail without a walk, while
 * remove walks from the head. The size counter is kept alongside the links, so size and isEmpty
 * need no walk. getFirstListNode hands out the live head link.
 */
package com.galvaro.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A singly linked list which keeps the insertion order.
 */
public class SimpleList<T> implements Iterable<T> {

	protected ListNode first;

	protected ListNode last;

	protected int size;

	public SimpleList() {
	}

	public void add(T value) {
		ListNode n = new ListNode(value);
		if (last == null) {
			first = n;
		} else {
			last.next = n;
		}
		last = n;
		size++;
	}

	/**
	 * Removes the first element equal to the given one.
	 */
	public void remove(T value) {
		ListNode prev = null;
		for (ListNode n = first; n != null; prev = n, n = n.next) {
			// Null matches only null; otherwise the given value's equals decides, and only the
			// first match is unlinked.
			if (value == null ? n.value == null : value.equals(n.value)) {
				if (prev == null) {
					first = n.next;
				} else {
					prev.next = n.next;
				}
				// Removing the tail moves last back to the previous node, or to null when the list
				// empties, so the next add sets a new head.
				if (n == last) {
					last = prev;
				}
				size--;
				return;
			}
		}
	}

	/**
	 * Appends the elements of another list.
	 */
	public void concatList(SimpleList<T> other) {
		for (ListNode n = other.first; n != null; n = n.next) {
			add((T) n.value);
		}
	}

	public void clear() {
		first = null;
		last = null;
		size = 0;
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	/**
	 * @return the first element, null if the list is empty
	 */
	public T getFirst() {
		return first == null ? null : (T) first.value;
	}

	public ListNode getFirstListNode() {
		return first;
	}

	public T[] toArray(T[] a) {
		// A shorter array is replaced by a new one of the same component type; a longer one gets
		// null right after the last element.
		if (a.length < size) {
			a = (T[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), size);
		}
		int i = 0;
		for (ListNode n = first; n != null; n = n.next) {
			a[i++] = (T) n.value;
		}
		if (a.length > size) {
			a[size] = null;
		}
		return a;
	}

	public Iterator<T> iterator() {
		return new Iterator<T>() {
			private ListNode next = first;

			public boolean hasNext() {
				return next != null;
			}

			public T next() {
				if (next == null) {
					throw new NoSuchElementException();
				}
				T value = (T) next.value;
				next = next.next;
				return value;
			}
		};
	}
}
