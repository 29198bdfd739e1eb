package com.galvaro.flogic.flparser.hornnodes;

import com.galvaro.flogic.flparser.compilernodes.AbstractNode;
import com.galvaro.flogic.flparser.compilernodes.Formula;
import com.galvaro.flogic.flparser.compilernodes.TermNode;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.flogic.flparser.terms.Term;

/**
 * An atom <code>p(a,b)</code> or <code>p</code>, possibly negated (<code>not p(a)</code>) and with a
 * module (<code>p(a)@m</code>), or a built-in comparison <code>X &lt; Y</code>, <code>X = Y</code>,
 * <code>X is Y + 1</code>, whose predicate is the operator.
 */
public class HornAtom extends AbstractNode implements Formula {

	/** the predicate name, or the operator of a built-in */
	public String predicate;
	/** whether the atom is negated by <code>not</code> */
	public boolean negated;

	private final Term term;
	private final Term[] arguments;
	private final boolean builtin;
	private TermNode module;
	private Object truthValue;

	/**
	 * @param predicate the predicate name or operator
	 * @param term the term the atom was written as, <code>null</code> for a built-in
	 * @param arguments the arguments
	 * @param builtin whether the atom is a built-in comparison
	 */
	public HornAtom(String predicate, Term term, Term[] arguments, boolean builtin) {
		this.predicate = predicate;
		this.term = term;
		this.arguments = arguments;
		this.builtin = builtin;
		if (term != null)
			addChild(new TermNode(term));
		else
			for (Term argument : arguments)
				addChild(new TermNode(argument));
	}

	public String getPredicateName() {
		return predicate;
	}

	public FLogicTerm[] getArguments() {
		return arguments;
	}

	/**
	 * @return the term the atom was written as (<code>p(a,b)</code>), <code>null</code> for a built-in
	 */
	public Term getTerm() {
		return term;
	}

	public boolean isBuiltin() {
		return builtin;
	}

	public void setModule(TermNode module) {
		this.module = module;
		addChild(module);
	}

	public TermNode getModule() {
		return module;
	}

	/**
	 * @return the truth value given to the atom, <code>null</code> for the default one
	 */
	public Object getTruthValue() {
		return truthValue;
	}

	public String toString() {
		final StringBuilder b = new StringBuilder();
		if (negated)
			b.append("not ");
		if (builtin)
			b.append(arguments[0]).append(' ').append(predicate).append(' ').append(arguments[1]);
		else
			b.append(term);
		if (module != null)
			b.append('@').append(module);
		return b.toString();
	}
}
