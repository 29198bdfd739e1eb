package com.galvaro.extensionalDB;

import java.util.Map;

import org.semanticweb.kaon2.api.logic.Variable;

/**
 * An evaluation store of an evaluation EDB: its handle and the variables
 * whose values it holds, with their column types.
 */
public class EvaluationStore {

	private final int handle;

	private final Map<Variable, Integer> variableTypes;

	private final boolean temporary;

	public EvaluationStore(int handle, Map<Variable, Integer> variableTypes, boolean temporary) {
		this.handle = handle;
		this.variableTypes = variableTypes;
		this.temporary = temporary;
	}

	public int getHandle() {
		return handle;
	}

	/**
	 * @return the column of the store that holds each variable
	 */
	public Map<Variable, Integer> getVariableTypes() {
		return variableTypes;
	}
}
