package com.galvaro.flogic.flparser.compilernodes;

import java.util.Collections;
import java.util.List;

/**
 * The root of a statement: a fact <code>H.</code> (empty body), a rule <code>H :- B.</code>,
 * or a query <code>?- B.</code> (no head). Head and body are conjunctions whose elements
 * are formulas: {@link MoleculeNode}, {@link com.galvaro.flogic.flparser.hornnodes.HornAtom}
 * (atoms and built-ins), {@link NegationNode}, {@link DisjunctionNode}, {@link ConjunctionNode}.
 */
public class RuleNode extends AbstractNode implements Formula, RootNode {

	private final TermNode label;
	private final ConjunctionNode head;
	private final ConjunctionNode body;
	private final List<String> declaredVariables;

	/**
	 * @param label the rule name, or <code>null</code>
	 * @param head the head, <code>null</code> for a query
	 * @param body the body, <code>null</code> for a fact
	 * @param declaredVariables the names declared by <code>FORALL</code>
	 */
	public RuleNode(TermNode label, ConjunctionNode head, ConjunctionNode body, List<String> declaredVariables) {
		this.label = label;
		this.head = head;
		this.body = body;
		this.declaredVariables = declaredVariables;
		addChild(label);
		addChild(head);
		addChild(body);
	}

	public TermNode getLabel() {
		return label;
	}

	/**
	 * @return the head formulas, <code>null</code> for a query
	 */
	public List<Formula> getHead() {
		return head == null ? null : head.getElements();
	}

	/**
	 * @return the body formulas, empty for a fact
	 */
	public List<Formula> getBody() {
		if (body == null)
			return Collections.emptyList();
		return body.getElements();
	}

	public ConjunctionNode getBodyNode() {
		return body;
	}

	public boolean isQuery() {
		return head == null;
	}

	public boolean isFact() {
		return head != null && body == null;
	}

	public String toString() {
		final StringBuilder b = new StringBuilder();
		if (label != null)
			b.append("@{").append(label).append("} ");
		if (head == null)
			b.append("?- ").append(body);
		else {
			b.append(head);
			if (body != null)
				b.append(" :- ").append(body);
		}
		return b.append('.').toString();
	}
}
