/*
 * Feeds a Spring JDBC batch with one statement per id: statement i gets ids[i] as its only
 * parameter, and the store's checkNotClosed runs before each one.
 */
package com.galvaro.extensionalDB.h2.intern;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

/**
 * Sets one id as the parameter of each statement of a batch.
 */
public class BatchIdSetter implements BatchPreparedStatementSetter {

	private final EdbObjectStore store;

	private final Integer[] ids;

	public BatchIdSetter(EdbObjectStore store, Integer[] ids) {
		this.store = store;
		this.ids = ids;
	}

	public void setValues(PreparedStatement ps, int i) throws SQLException {
		store.checkNotClosed();
		// A null element of ids fails here with a NullPointerException on unboxing.
		ps.setInt(1, ids[i].intValue());
	}

	public int getBatchSize() {
		return ids.length;
	}
}
