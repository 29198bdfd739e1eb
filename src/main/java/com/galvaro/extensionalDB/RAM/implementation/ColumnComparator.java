package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.extensionalDB.basics.ITuple;

import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Orders tuples by the text of the term in one column; missing terms come first.
 */
public class ColumnComparator implements Comparator<ITuple> {

	private final int column;

	public ColumnComparator(int column) {
		this.column = column;
	}

	public int compare(ITuple a, ITuple b) {
		Term x = a.getArguments()[column];
		Term y = b.getArguments()[column];
		if (x == null || y == null) {
			return x == y ? 0 : (x == null ? -1 : 1);
		}
		return x.toString().compareTo(y.toString());
	}
}
