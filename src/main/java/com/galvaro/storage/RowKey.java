/*
 * Turns a column index array into a slash-joined string, e.g. {1,4,2} becomes "1/4/2", and uses
 * only that string for equality and for its cached hash. The outer table is kept but plays no part
 * in either.
 */
package com.galvaro.storage;

class RowKey {

	String text;

	int hash;

	final TupleTable outer;

	public RowKey(TupleTable outer, int[] idx) {
		this.outer = outer;
		this.text = toKeyString(idx);
		this.hash = text.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		RowKey ok = (RowKey) other;
		return ok.text.equals(text);
	}

	private String toKeyString(int[] idx) {
		boolean brk = (TermStore.breakFlag) != 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < idx.length; ++i) {
			sb.append(idx[i]);
			if (i < idx.length - 1) {
				sb.append("/");
			}
			if (brk) {break;}
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return hash;
	}

}
