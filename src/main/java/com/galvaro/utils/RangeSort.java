package com.galvaro.utils;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorting of array ranges.
 */
public class RangeSort {

	/**
	 * Sorts the elements from index <code>from</code> to index <code>to</code>
	 * (both inclusive).
	 */
	public static <T> void sort(T[] a, int from, int to, Comparator<? super T> comparator) {
		if (from < to) {
			Arrays.sort(a, from, to + 1, comparator);
		}
	}
}
