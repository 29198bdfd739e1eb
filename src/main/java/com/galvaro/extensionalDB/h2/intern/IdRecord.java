package com.galvaro.extensionalDB.h2.intern;

/**
 * The record an id is mapped to. Its text form is the SQL value list
 * <code>(id, recordId)</code>.
 */
public class IdRecord {

	public final int id;

	public final int recordId;

	public IdRecord(int id, int recordId) {
		this.id = id;
		this.recordId = recordId;
	}

	public String toString() {
		return "(" + id + ", " + recordId + ")";
	}
}
