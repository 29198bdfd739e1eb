package com.galvaro.flogic.flparser.terms;

/**
 * A variable: <code>?X</code>, or a name declared by <code>FORALL</code>.
 */
public class SymbolTerm extends Term {

	private final String name;

	public SymbolTerm(String name) {
		this.name = name;
	}

	/**
	 * @return the variable name without the leading <code>?</code>
	 */
	public String getName() {
		return name;
	}

	public String toString() {
		return "?" + name;
	}
}
