package com.galvaro.extensionalDB.h2.intern;

/**
 * The id of a value looked up or inserted, and whether it was inserted.
 */
public class InsertResult {

	public final int id;

	public final boolean inserted;

	public InsertResult(int id, boolean inserted) {
		this.id = id;
		this.inserted = inserted;
	}
}
