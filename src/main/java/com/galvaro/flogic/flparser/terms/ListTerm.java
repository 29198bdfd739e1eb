/*
 * Holds a list term as its elements plus an optional tail after '|'. getSubterms returns the
 * elements in order with the tail last, and toString prints the list back in F-Logic syntax.
 */
package com.galvaro.flogic.flparser.terms;

/**
 * A list <code>[a,b]</code> or <code>[a,b|T]</code>.
 */
public class ListTerm extends Term {

	private final Term[] elements;
	private final Term tail;

	/**
	 * @param elements the elements
	 * @param tail the term after <code>|</code>, or <code>null</code>
	 */
	public ListTerm(Term[] elements, Term tail) {
		this.elements = elements;
		this.tail = tail;
	}

	public Term[] getElements() {
		return elements;
	}

	public Term getTail() {
		return tail;
	}

	public Term[] getSubterms() {
		// The array is cloned, so changes by the caller do not reach the term.
		if (tail == null)
			return elements.clone();
		// One extra slot holds the tail after the elements, which keeps text order: [a,b|T] gives
		// a, b, T.
		final Term[] res = new Term[elements.length + 1];
		System.arraycopy(elements, 0, res, 0, elements.length);
		res[elements.length] = tail;
		return res;
	}

	public String toString() {
		final StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < elements.length; i++) {
			if (i > 0)
				b.append(',');
			b.append(elements[i]);
		}
		if (tail != null)
			b.append('|').append(tail);
		return b.append(']').toString();
	}
}
