package com.galvaro.utils;

import java.util.ArrayDeque;
import java.util.Comparator;

/**
 * An in-order cursor over the nodes of a {@link TupleIndex}. The comparator
 * compares an element of the tree (first argument) with a search key (second
 * argument) and must agree with the order of the tree.
 */
public class AVLCursor {

	protected final TupleIndex<?> tree;

	protected final Comparator comparator;

	protected final ArrayDeque<AVLNode> stack = new ArrayDeque<AVLNode>();

	protected AVLNode current;

	protected boolean exhausted;

	public AVLCursor(TupleIndex<?> tree, Comparator comparator) {
		this.tree = tree;
		this.comparator = comparator;
	}

	/**
	 * Moves to the first node of the tree.
	 * 
	 * @return the first node, null if the tree is empty
	 */
	public AVLNode firstNode() {
		stack.clear();
		exhausted = false;
		pushLeft(tree.root);
		return nextNode();
	}

	/**
	 * Moves to the next node in order.
	 * 
	 * @return the next node, null at the end
	 */
	public AVLNode nextNode() {
		if (stack.isEmpty()) {
			current = null;
			exhausted = true;
			return null;
		}
		current = stack.pop();
		pushLeft(current.right);
		return current;
	}

	/**
	 * Moves forward to the first node whose value is not below the key. The
	 * cursor never moves backwards.
	 * 
	 * @return the node found, null if there is none
	 */
	public AVLNode seek(Object key) {
		if (exhausted) {
			return null;
		}
		if (current != null && comparator.compare(current.value, key) >= 0) {
			return current;
		}
		stack.clear();
		AVLNode n = tree.root;
		while (n != null) {
			if (comparator.compare(n.value, key) >= 0) {
				stack.push(n);
				n = n.left;
			} else {
				n = n.right;
			}
		}
		return nextNode();
	}

	private void pushLeft(AVLNode n) {
		while (n != null) {
			stack.push(n);
			n = n.left;
		}
	}
}
