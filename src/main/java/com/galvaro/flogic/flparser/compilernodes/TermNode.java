package com.galvaro.flogic.flparser.compilernodes;

import com.galvaro.flogic.flparser.terms.Term;

/**
 * An occurrence of a term in a formula (object, class, method, value, argument, module, label).
 * Visitors get the node and then the term with all its subterms, outer terms first.
 */
public class TermNode extends AbstractNode {

	private final Term term;

	public TermNode(Term term) {
		this.term = term;
		setPosition(term.getBeginLine(), term.getBeginColumn(), term.getEndLine(), term.getEndColumn(),
				term.getStartOffset(), term.getEndOffset());
	}

	public Term getTerm() {
		return term;
	}

	protected void visitSelf(CompilerNodeVisitor visitor) {
		visitor.visit(this);
		visitTerm(term, visitor);
	}

	protected void visitSelf(NodeVisitor visitor) {
		visitTerm(term, visitor);
	}

	private static void visitTerm(Term t, CompilerNodeVisitor visitor) {
		visitor.visit(t);
		for (Term sub : t.getSubterms())
			visitTerm(sub, visitor);
	}

	private static void visitTerm(Term t, NodeVisitor visitor) {
		visitor.visit(t);
		for (Term sub : t.getSubterms())
			visitTerm(sub, visitor);
	}

	public String toString() {
		return term.toString();
	}
}
