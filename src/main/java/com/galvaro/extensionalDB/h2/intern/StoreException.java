package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.exception.DataModelException;

/**
 * A store task failed or was interrupted.
 */
public class StoreException extends DataModelException {

	private static final long serialVersionUID = 1L;

	/** opaque loop flag; stays 0 */
	public static int flag = 0;

	public StoreException(Exception cause) {
		super(cause);
	}
}
