package com.galvaro.extensionalDB.basics;

import com.galvaro.internalapi.logic.IndexedVariable;

import org.semanticweb.kaon2.apicore.logic.VariableImpl;

/**
 * A variable of an internal rule, carrying its position in the binding array
 * of the rule.
 */
public class DBVariable extends VariableImpl implements IndexedVariable {

	private static final long serialVersionUID = 1L;

	private int index = -1;

	public DBVariable(String name) {
		super(name);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * A variable of a rule keeps its own index, so it is not shared.
	 */
	protected Object readResolve() {
		return this;
	}
}
