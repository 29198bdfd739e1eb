package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

/**
 * Thrown when an inference is asked for that the store does not offer.
 */
public class InferencingNotAvailableException extends DataModelException {

	private static final long serialVersionUID = 1L;

	public InferencingNotAvailableException() {
		super((String) null);
	}
}
