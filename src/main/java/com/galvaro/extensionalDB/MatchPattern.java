package com.galvaro.extensionalDB;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * A body literal of a rule that results are matched against, with the range
 * of body literals grouped with it.
 */
public class MatchPattern {

	private final Rule rule;

	private final Literal literal;

	private final int groupStart;

	private final int groupEnd;

	public MatchPattern(Rule rule, Literal literal, int groupStart, int groupEnd) {
		this.rule = rule;
		this.literal = literal;
		this.groupStart = groupStart;
		this.groupEnd = groupEnd;
	}

	public Rule getRule() {
		return rule;
	}

	public Literal getLiteral() {
		return literal;
	}

	public int getGroupStart() {
		return groupStart;
	}

	public int getGroupEnd() {
		return groupEnd;
	}
}
