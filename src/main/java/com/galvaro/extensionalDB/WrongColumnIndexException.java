package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

/**
 * Thrown when a column index lies outside the arity of the facts.
 */
public class WrongColumnIndexException extends DataModelException {

	private static final long serialVersionUID = 1L;

	public WrongColumnIndexException() {
		super((String) null);
	}
}
