package com.galvaro.flogic.flparser.compilernodes;

import com.galvaro.flogic.flparser.terms.Term;

/**
 * Visitor over the node tree: {@link #visit(Formula)} for formula nodes,
 * {@link #visit(CompilerNode)} for the other nodes (terms, method calls), and
 * {@link #visit(Term)} for every term of a {@link TermNode} and its subterms (outer terms first).
 */
public interface CompilerNodeVisitor {

	void visit(CompilerNode node);

	void visit(Formula formula);

	void visit(Term term);
}
