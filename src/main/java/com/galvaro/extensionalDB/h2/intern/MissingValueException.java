package com.galvaro.extensionalDB.h2.intern;

/**
 * A value or id is not in the store.
 */
public class MissingValueException extends Exception {

	private static final long serialVersionUID = 1L;

	public MissingValueException(String message) {
		super(message);
	}
}
