package com.galvaro.utils;

/**
 * A link of a {@link SimpleList}.
 */
public class ListNode {

	public Object value;

	public ListNode next;

	public ListNode(Object value) {
		this.value = value;
	}
}
