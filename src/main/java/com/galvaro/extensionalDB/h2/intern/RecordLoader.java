package com.galvaro.extensionalDB.h2.intern;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Row handler that puts each (id, record id) row into the caches of the store.
 */
public class RecordLoader implements RowCallbackHandler {

	private final EdbObjectStore store;

	public RecordLoader(EdbObjectStore store) {
		this.store = store;
	}

	public void processRow(ResultSet rs) throws SQLException {
		int id = rs.getInt(1);
		store.cacheRecord(Integer.valueOf(id), new IdRecord(id, rs.getInt(2)));
	}
}
