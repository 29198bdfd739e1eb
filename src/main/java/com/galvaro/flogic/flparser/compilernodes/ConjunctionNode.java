package com.galvaro.flogic.flparser.compilernodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Formulas joined by <code>,</code> or <code>and</code>; also a rule head or body, and a
 * parenthesized formula with a module <code>(...)@m</code>.
 */
public class ConjunctionNode extends AbstractNode implements Formula, ListNode {

	private final List<Formula> elements = new ArrayList<Formula>();
	private TermNode module;

	public void add(Formula element) {
		elements.add(element);
		addChild(element);
	}

	public void setModule(TermNode module) {
		this.module = module;
		addChild(module);
	}

	public List<Formula> getElements() {
		return Collections.unmodifiableList(elements);
	}

	/**
	 * @return the module given by <code>@</code> after the parenthesized formula, or <code>null</code>
	 */
	public TermNode getModule() {
		return module;
	}

	public String toString() {
		final StringBuilder b = new StringBuilder();
		for (int i = 0; i < elements.size(); i++) {
			if (i > 0)
				b.append(", ");
			b.append(elements.get(i));
		}
		if (module != null)
			return "(" + b + ")@" + module;
		return b.toString();
	}
}
