package com.galvaro.utils;

/**
 * A node of the AVL tree of a {@link TupleIndex}.
 */
public class AVLNode<T> {

	public T value;

	AVLNode<T> left;

	AVLNode<T> right;

	int height = 1;

	public AVLNode(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
