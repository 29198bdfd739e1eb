/*
 * Collects the alternatives of an or-formula in order and also registers each one as a child, so
 * visitors reach them. It prints them in parentheses, separated by "; ".
 */
package com.galvaro.flogic.flparser.compilernodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Formulas joined by <code>;</code> or <code>or</code>.
 */
public class DisjunctionNode extends AbstractNode implements Formula, ListNode {

	private final List<Formula> elements = new ArrayList<Formula>();

	public void add(Formula element) {
		elements.add(element);
		addChild(element);
	}

	public List<Formula> getElements() {
		return Collections.unmodifiableList(elements);
	}

	/**
	 * The parentheses keep a printed disjunction inside a conjunction unambiguous, as in "(a; b),
	 * c".
	 */
	public String toString() {
		final StringBuilder b = new StringBuilder("(");
		for (int i = 0; i < elements.size(); i++) {
			if (i > 0)
				b.append("; ");
			b.append(elements.get(i));
		}
		return b.append(')').toString();
	}
}
