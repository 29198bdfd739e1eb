/*
 * Sorts facts by the text of one column. Facts with the same column value are ordered by their
 * full text, so distinct facts still get a fixed order. The whole result is negated for descending
 * order.
 */
package com.galvaro.extensionalDB;

import com.galvaro.extensionalDB.basics.ITuple;

import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Orders facts (literals or tuples) by the text of the argument in one column;
 * facts equal in that column are ordered by their whole text.
 */
public class ColumnSortComparator implements Comparator<Object>, RestrictionComparator {

	private final int column;

	private final boolean ascending;

	public ColumnSortComparator(int column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}

	public ColumnSortComparator(int column) {
		this(column, true);
	}

	public int compare(Object o1, Object o2) {
		// A fact that lacks the column, or an object that is neither a literal nor a tuple, yields
		// null, which sorts before any term; with column 2, p(a) comes before p(a,b,c).
		int result = compareText(argument(o1), argument(o2));
		if (result == 0) {
			result = compareText(o1, o2);
		}
		// Negation reverses both the column order and the tie-break, so nulls come last when
		// sorting in descending order.
		return ascending ? result : -result;
	}

	public IRestriction getRestriction() {
		return new Restriction(0, -1, column);
	}

	private Term argument(Object o) {
		if (o instanceof Literal) {
			Literal literal = (Literal) o;
			return column < literal.getArity() ? literal.getArguments()[column] : null;
		}
		if (o instanceof ITuple) {
			ITuple tuple = (ITuple) o;
			return column < tuple.getArity() ? tuple.getTerm(column) : null;
		}
		return null;
	}

	private static int compareText(Object a, Object b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		return a.toString().compareTo(b.toString());
	}
}
