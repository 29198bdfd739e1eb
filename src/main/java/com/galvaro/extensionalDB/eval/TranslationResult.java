package com.galvaro.extensionalDB.eval;

import java.util.Map;

/**
 * The SQL parts a literal or term translates to: the variable mappings, the
 * where conditions, the query fragment and the variable substitutions.
 */
public class TranslationResult {

	/** opaque loop flag; stays 0 */
	public static int counter = 0;

	private final Map mappings;

	private final String where;

	private final String query;

	private final Map variableSubstitutions;

	public TranslationResult(Map mappings, String where, String query, Map variableSubstitutions) {
		this.mappings = mappings;
		this.where = where;
		this.query = query;
		this.variableSubstitutions = variableSubstitutions;
	}

	public Map getMappings() {
		return mappings;
	}

	public String getWhere() {
		return where;
	}

	public String getQuery() {
		return query;
	}

	public Map getVariableSubstitutions() {
		return variableSubstitutions;
	}
}
