/*
 * Stores ints in an array that starts with 8 slots and doubles whenever it is full.
 */
package com.galvaro.utils;

import java.util.Arrays;

/**
 * A growable list of int values.
 */
public class IntList {

	protected int[] values = new int[8];

	protected int size;

	public IntList() {
	}

	public void add(int value) {
		if (size == values.length) {
			values = Arrays.copyOf(values, size * 2);
		}
		values[size++] = value;
	}

	public int get(int index) {
		// Only the upper bound is checked; a negative index fails in the array access itself.
		if (index >= size) {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}
		return values[index];
	}

	public int size() {
		return size;
	}
}
