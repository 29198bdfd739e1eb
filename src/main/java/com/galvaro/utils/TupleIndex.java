package com.galvaro.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A balanced (AVL) search tree ordered by a comparator. Without duplicates an
 * element equal to a stored one is not added again; with duplicates all nodes
 * are {@link AVLListNode}s and equal elements are chained behind the node.
 */
public class TupleIndex<T> {

	protected final Comparator comparator;

	protected final boolean duplicates;

	AVLNode<T> root;

	protected int size;

	/** the element found equal during the last insertion, if any */
	private T existing;

	private boolean changed;

	/**
	 * @param comparator
	 *            the order of the elements
	 * @param duplicates
	 *            whether elements equal under the comparator are all kept
	 */
	public TupleIndex(Comparator comparator, boolean duplicates) {
		this.comparator = comparator;
		this.duplicates = duplicates;
	}

	public Comparator getComparator() {
		return comparator;
	}

	public int size() {
		return size;
	}

	public void clear() {
		root = null;
		size = 0;
	}

	/**
	 * Inserts an element.
	 * 
	 * @return the stored element equal to the given one if duplicates are not
	 *         kept and there is one, the given element otherwise
	 */
	public T insert(T value) {
		existing = null;
		root = insert(root, value);
		return existing != null ? existing : value;
	}

	/**
	 * Inserts an element.
	 * 
	 * @return whether the index has grown
	 */
	public boolean add(T value) {
		int s = size;
		insert(value);
		return size > s;
	}

	/**
	 * Replaces the contents by the given elements.
	 */
	public void insertAll(Object[] values) {
		clear();
		for (int i = 0; i < values.length; i++) {
			insert((T) values[i]);
		}
	}

	/**
	 * Inserts all elements of another index.
	 */
	public void merge(TupleIndex<T> other) {
		for (Iterator<T> i = other.iterator(); i.hasNext();) {
			insert(i.next());
		}
	}

	/**
	 * @return the stored element equal to the given one, null if there is none
	 */
	public T find(T value) {
		AVLNode<T> n = findNode(value);
		return n == null ? null : n.value;
	}

	public boolean contains(Object value) {
		return findNode((T) value) != null;
	}

	/**
	 * Removes an element. With duplicates the element itself (or else an
	 * equal one) is taken out of the chain of its node.
	 * 
	 * @return whether an element was removed
	 */
	public boolean delete(T value) {
		AVLNode<T> n = findNode(value);
		if (n == null) {
			return false;
		}
		if (duplicates) {
			AVLListNode<T> head = (AVLListNode<T>) n;
			AVLListNode<T> prev = null;
			AVLListNode<T> m = head;
			while (m != null && m.value != value) {
				prev = m;
				m = m.next;
			}
			if (m == null) {
				prev = null;
				m = head;
				while (m != null && !equal(m.value, value)) {
					prev = m;
					m = m.next;
				}
			}
			if (m == null) {
				return false;
			}
			if (m != head) {
				prev.next = m.next;
				size--;
				return true;
			}
			if (head.next != null) {
				head.value = head.next.value;
				head.next = head.next.next;
				size--;
				return true;
			}
		}
		changed = false;
		root = delete(root, n.value);
		if (changed) {
			size--;
		}
		return changed;
	}

	public Iterator<T> iterator() {
		return new ValueIterator();
	}

	public Iterator<AVLNode<T>> nodeIterator() {
		return new NodeIterator();
	}

	public Enumeration<AVLNode<T>> nodes() {
		final NodeIterator i = new NodeIterator();
		return new Enumeration<AVLNode<T>>() {
			public boolean hasMoreElements() {
				return i.hasNext();
			}

			public AVLNode<T> nextElement() {
				return i.next();
			}
		};
	}

	/**
	 * @return a cursor over the nodes; the comparator compares a stored
	 *         element with a search key
	 */
	public AVLCursor cursor(Comparator comp) {
		return new AVLCursor(this, comp);
	}

	/**
	 * @return the elements which the comparator finds equal to the key
	 */
	public Iterator<T> search(T key, Comparator comp) {
		ArrayList<T> result = new ArrayList<T>();
		AVLCursor c = cursor(comp);
		for (AVLNode n = c.seek(key); n != null && comp.compare(n.value, key) == 0; n = c
				.nextNode()) {
			addValues(n, result);
		}
		return result.iterator();
	}

	public Object[] toArray() {
		ArrayList<T> result = new ArrayList<T>(size);
		for (Iterator<T> i = iterator(); i.hasNext();) {
			result.add(i.next());
		}
		return result.toArray();
	}

	private boolean equal(T a, T b) {
		return a == null ? b == null : a.equals(b);
	}

	private void addValues(AVLNode n, ArrayList<T> result) {
		if (n instanceof AVLListNode) {
			for (AVLListNode<T> m = (AVLListNode<T>) n; m != null; m = m.next) {
				result.add(m.value);
			}
		} else {
			result.add((T) n.value);
		}
	}

	private AVLNode<T> findNode(T value) {
		AVLNode<T> n = root;
		while (n != null) {
			int c = comparator.compare(value, n.value);
			if (c == 0) {
				return n;
			}
			n = c < 0 ? n.left : n.right;
		}
		return null;
	}

	private AVLNode<T> insert(AVLNode<T> n, T value) {
		if (n == null) {
			size++;
			return duplicates ? new AVLListNode<T>(value) : new AVLNode<T>(value);
		}
		int c = comparator.compare(value, n.value);
		if (c < 0) {
			n.left = insert(n.left, value);
		} else if (c > 0) {
			n.right = insert(n.right, value);
		} else {
			if (duplicates) {
				AVLListNode<T> m = (AVLListNode<T>) n;
				while (m.next != null) {
					m = m.next;
				}
				m.next = new AVLListNode<T>(value);
				size++;
			} else {
				existing = n.value;
			}
			return n;
		}
		return balance(n);
	}

	private AVLNode<T> delete(AVLNode<T> n, T value) {
		if (n == null) {
			return null;
		}
		int c = comparator.compare(value, n.value);
		if (c < 0) {
			n.left = delete(n.left, value);
		} else if (c > 0) {
			n.right = delete(n.right, value);
		} else {
			changed = true;
			if (n.left == null) {
				return n.right;
			}
			if (n.right == null) {
				return n.left;
			}
			AVLNode<T> m = n.right;
			while (m.left != null) {
				m = m.left;
			}
			m.right = removeMin(n.right);
			m.left = n.left;
			return balance(m);
		}
		return balance(n);
	}

	private AVLNode<T> removeMin(AVLNode<T> n) {
		if (n.left == null) {
			return n.right;
		}
		n.left = removeMin(n.left);
		return balance(n);
	}

	private static int height(AVLNode n) {
		return n == null ? 0 : n.height;
	}

	private static void update(AVLNode n) {
		n.height = Math.max(height(n.left), height(n.right)) + 1;
	}

	private AVLNode<T> rotateRight(AVLNode<T> n) {
		AVLNode<T> l = n.left;
		n.left = l.right;
		l.right = n;
		update(n);
		update(l);
		return l;
	}

	private AVLNode<T> rotateLeft(AVLNode<T> n) {
		AVLNode<T> r = n.right;
		n.right = r.left;
		r.left = n;
		update(n);
		update(r);
		return r;
	}

	private AVLNode<T> balance(AVLNode<T> n) {
		update(n);
		int b = height(n.left) - height(n.right);
		if (b > 1) {
			if (height(n.left.left) < height(n.left.right)) {
				n.left = rotateLeft(n.left);
			}
			return rotateRight(n);
		}
		if (b < -1) {
			if (height(n.right.right) < height(n.right.left)) {
				n.right = rotateRight(n.right);
			}
			return rotateLeft(n);
		}
		return n;
	}

	/** In-order iterator over the tree nodes. */
	private class NodeIterator implements Iterator<AVLNode<T>> {

		private final ArrayDeque<AVLNode<T>> stack = new ArrayDeque<AVLNode<T>>();

		NodeIterator() {
			pushLeft(root);
		}

		private void pushLeft(AVLNode<T> n) {
			while (n != null) {
				stack.push(n);
				n = n.left;
			}
		}

		public boolean hasNext() {
			return !stack.isEmpty();
		}

		public AVLNode<T> next() {
			if (stack.isEmpty()) {
				throw new NoSuchElementException();
			}
			AVLNode<T> n = stack.pop();
			pushLeft(n.right);
			return n;
		}
	}

	/** In-order iterator over all elements, duplicates included. */
	private class ValueIterator implements Iterator<T> {

		private final NodeIterator nodes = new NodeIterator();

		private AVLListNode<T> chain;

		public boolean hasNext() {
			return chain != null || nodes.hasNext();
		}

		public T next() {
			if (chain != null) {
				T v = chain.value;
				chain = chain.next;
				return v;
			}
			AVLNode<T> n = nodes.next();
			if (n instanceof AVLListNode) {
				chain = ((AVLListNode<T>) n).next;
			}
			return n.value;
		}
	}
}
