package com.galvaro.utils;

/**
 * A node of a {@link TupleIndex} that keeps duplicates: the node holds the
 * first of the equal elements, <code>next</code> links the others.
 */
public class AVLListNode<T> extends AVLNode<T> {

	public AVLListNode<T> next;

	public AVLListNode(T value) {
		super(value);
	}
}
