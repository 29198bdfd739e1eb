package com.galvaro.flogic.flparser.parsernodes;

import com.galvaro.flogic.flparser.compilernodes.Formula;
import com.galvaro.flogic.flparser.compilernodes.RuleNode;
import com.galvaro.flogic.flparser.terms.Term;

/**
 * A parsed fact, rule or query; its node tree has a {@link RuleNode} at the root.
 */
public class ParsedStatement implements ParsedFormula {

	private final RuleNode rule;
	private final String text;

	public ParsedStatement(RuleNode rule, String text) {
		this.rule = rule;
		this.text = text;
	}

	public RuleNode getCompiledNode() {
		return rule;
	}

	public Formula getFormula() {
		return rule;
	}

	public Term getTerm() {
		return null;
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return rule.toString();
	}
}
