/*
 * Compares two rows that sit in one flat Object array, each starting at its own offset. compareRow
 * walks the column offsets in order and uses the comparator at the same index. It returns the
 * first nonzero result, or 0 when every listed column ties.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Comparator;

import org.semanticweb.kaon2.util.Cast;

/**
 * Class RowComparator.
 */
public final class RowComparator implements RowComparator2 {

	protected final int columns[];
	protected final Comparator comparators[];
	
	/**
	 * Constructs a new RowComparator with the specified parameters.
	 * @param columns
	 * @param comparators
	 */
	public RowComparator(int columns[], Comparator comparators[]) {
		this.columns = columns;
		this.comparators = comparators;
	}
	
	public int compareRow(Object a[], int i1, int i2) {
		for (int j = 0, l = columns.length; j < l; ++j) {
			int c = columns[j];
			Object o1 = a[i1 + c];
			Object o2 = a[i2 + c];
			int r = Cast.<Comparator>cast(comparators[j]).compare(o1,o2);
			if (r != 0) return r;
		}
		return 0;
	}

}
