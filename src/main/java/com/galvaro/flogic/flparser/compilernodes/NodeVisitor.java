package com.galvaro.flogic.flparser.compilernodes;

import com.galvaro.flogic.flparser.terms.FLogicTerm;

/**
 * Visitor over the node tree: {@link #visit(RootNode)} for the statement,
 * {@link #visit(ListNode)} for conjunctions and disjunctions, and
 * {@link #visit(FLogicTerm)} for every term and its subterms (outer terms first).
 */
public interface NodeVisitor {

	void visit(RootNode node);

	void visit(ListNode node);

	void visit(FLogicTerm term);
}
