package com.galvaro.extensionalDB.eval;

/**
 * A rule body or literal cannot be translated to SQL.
 */
public class QueryTranslationException extends Exception {

	private static final long serialVersionUID = 1L;

	public QueryTranslationException(String message) {
		super(message);
	}
}
