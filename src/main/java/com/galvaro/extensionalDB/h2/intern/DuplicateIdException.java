package com.galvaro.extensionalDB.h2.intern;

/**
 * The target id is already mapped.
 */
public class DuplicateIdException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicateIdException() {
		super();
	}
}
