package com.galvaro.flogic.flparser.compilernodes;

/**
 * <code>not F</code> for a formula F that is not a single atom (a negated atom is a
 * {@link com.galvaro.flogic.flparser.hornnodes.HornAtom} with <code>negated</code> set).
 */
public class NegationNode extends AbstractNode implements Formula {

	private final Formula formula;

	public NegationNode(Formula formula) {
		this.formula = formula;
		addChild(formula);
	}

	public Formula getFormula() {
		return formula;
	}

	public String toString() {
		return "not (" + formula + ")";
	}
}
