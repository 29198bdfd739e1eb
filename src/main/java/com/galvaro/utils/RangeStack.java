package com.galvaro.utils;

/**
 * A stack of index ranges (low, high), as used by an iterative quicksort.
 */
public class RangeStack {

	protected int[] lows;

	protected int[] highs;

	protected int top;

	/**
	 * Creates an empty stack sized for sorting the range from..to.
	 */
	public RangeStack(int from, int to) {
		int n = Math.max(to - from + 1, 1);
		int depth = 2 * (32 - Integer.numberOfLeadingZeros(n)) + 2;
		lows = new int[depth];
		highs = new int[depth];
	}

	public void push(int low, int high) {
		if (top == lows.length) {
			lows = java.util.Arrays.copyOf(lows, top * 2);
			highs = java.util.Arrays.copyOf(highs, top * 2);
		}
		lows[top] = low;
		highs[top] = high;
		top++;
	}

	public void pop() {
		top--;
	}

	public int peekLow() {
		return lows[top - 1];
	}

	public int peekHigh() {
		return highs[top - 1];
	}

	public boolean isEmpty() {
		return top == 0;
	}
}
