package com.galvaro.flogic.flparser.terms;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

/**
 * A functional term <code>f(a,b)</code>, or a qualified name <code>ns#local</code>
 * (then {@link #isQualifiedName()} holds, the first argument is the namespace as a string
 * constant, or the unknown prefix as a name, and the second argument is the local name).
 */
public class CompoundTerm extends Term {

	private final Term functorTerm;
	private final Term[] arguments;
	private final boolean qualifiedName;

	/**
	 * @param functorTerm the function symbol: a name constant or a qualified name
	 * @param arguments the arguments
	 */
	public CompoundTerm(Term functorTerm, Term[] arguments) {
		this(functorTerm, arguments, false);
	}

	private CompoundTerm(Term functorTerm, Term[] arguments, boolean qualifiedName) {
		this.functorTerm = functorTerm;
		this.arguments = arguments;
		this.qualifiedName = qualifiedName;
	}

	/**
	 * Creates the qualified name <code>namespace#localName</code>.
	 */
	public static CompoundTerm qualifiedName(Term namespace, Term localName) {
		return new CompoundTerm(null, new Term[] { namespace, localName }, true);
	}

	public boolean isQualifiedName() {
		return qualifiedName;
	}

	/**
	 * @return the function symbol: the namespace function symbol for qualified names,
	 *         the full URI for a qualified function name, or else the name
	 */
	public Object getFunctionSymbol() {
		if (qualifiedName)
			return NewFLogicStandards.NAMESPACE_FUNCTION_SYMBOL;
		if (functorTerm instanceof CompoundTerm && functorTerm.isQualifiedName()) {
			final CompoundTerm q = (CompoundTerm) functorTerm;
			return unquote(q.getArgument(0)) + unquote(q.getArgument(1));
		}
		return ((ConstantTerm) functorTerm).getName();
	}

	public String getFunctorName() {
		return getFunctionSymbol().toString();
	}

	public String getFunctor() {
		return getFunctorName();
	}

	public FLogicTerm[] getArguments() {
		return arguments;
	}

	public FLogicTerm getArgument(int index) {
		return arguments[index];
	}

	/**
	 * @return the arguments (the function symbol is no subterm)
	 */
	public Term[] getSubterms() {
		return arguments.clone();
	}

	private static String unquote(FLogicTerm t) {
		final ConstantTerm c = (ConstantTerm) t;
		if (c.isString()) {
			final String n = c.getName();
			return n.substring(1, n.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
		}
		return c.getName();
	}

	public String toString() {
		if (qualifiedName)
			return arguments[0] + "#" + arguments[1];
		final StringBuilder b = new StringBuilder();
		b.append(functorTerm).append('(');
		for (int i = 0; i < arguments.length; i++) {
			if (i > 0)
				b.append(',');
			b.append(arguments[i]);
		}
		return b.append(')').toString();
	}
}
