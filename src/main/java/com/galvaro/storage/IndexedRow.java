/*
 * Wraps a table's column index array and row table as a hash key. Equality needs the very same row
 * table object plus equal column arrays, and the column sum computed up front gives both a quick
 * rejection in equality and part of the hash code.
 */
package com.galvaro.storage;

public class IndexedRow {


	int[] idx;
	TermHashTable x;
	/**
	 * Sum of the column indices, e.g. {0,2,3} gives 5. Equal arrays give equal sums, so a
	 * differing sum rules out equality before any element is read.
	 */
	int xsum;

	public IndexedRow(TupleTable outer) {
		boolean brk = (TermStore.breakFlag) != 0;
		
		this.xsum = 0;
		// The array is the table's own reference, not a copy, so later changes to its elements
		// show up in equality checks but not in xsum.
		this.idx = outer.columnMap;
		this.x = outer.rows;
		if (idx != null) {
			for (int i =0; i < idx.length; ++i){ xsum += idx[i]; if (brk) {break;}};
		}		
	}

	private boolean sameValues(IndexedRow oc) {

		boolean brk = (TermStore.breakFlag) != 0;
		
		//		 optimisation: quick check if sums are equal
		if (xsum != oc.xsum) {
			return false;
		}
		// Two null arrays count as equal. A null and a non-null array never do.
		if ((idx == null && oc.idx == null)) {
			return true;
		}
		
		if ((idx != null && oc.idx == null)
			|| (idx == null && oc.idx != null)) {
			return false;
		}
		if (idx.length != oc.idx.length) {
			return false;
		}
		int len = Math.min(idx.length, oc.idx.length);			
		// check values
		for (int i = 0; i < len; ++i) {
			if (idx[i] != oc.idx[i]) {
				return false;
			}
			if (brk) {break;}
		}
		return true;
	}	
	

	@Override
	public boolean equals(Object obj) {
		IndexedRow oc = (IndexedRow) obj;
		// Row tables are compared by reference, so rows over two distinct but equal tables are
		// unequal.
		if (x != oc.x) {
			return false;
		}
		return sameValues(oc);		
	}

	// combines the table's hash code with the sum of the column indices
	@Override
	public int hashCode() {
		return x.hashCode() + xsum;
	}		
	
	
}
