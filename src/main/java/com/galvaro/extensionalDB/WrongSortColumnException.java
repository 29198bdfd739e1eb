package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

/**
 * Thrown when a restriction names a sort column the facts do not have.
 */
public class WrongSortColumnException extends DataModelException {

	private static final long serialVersionUID = 1L;

	public WrongSortColumnException() {
		super((String) null);
	}
}
