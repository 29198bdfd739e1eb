package com.galvaro.extensionalDB.basics;

import java.io.Serializable;

/**
 * Truth maintenance node of a stored tuple; it is kept as the last column of
 * a stored row and tells whether the tuple has been deleted.
 */
public class ATMSNode implements Serializable {

	private static final long serialVersionUID = 1L;

	protected boolean deleted;

	protected transient Tuple tuple;

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Records the tuple this node currently supports.
	 */
	public void attachTuple(Tuple tuple) {
		this.tuple = tuple;
	}
}
