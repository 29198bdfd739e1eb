package com.galvaro.extensionalDB.h2.intern;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Row handler that deletes, from an updatable result, the rows whose first
 * two columns hold the ids of the replaced entry.
 */
public class EntryRowDeleter implements RowCallbackHandler {

	private final EntryKey key;

	public EntryRowDeleter(EntryKey key) {
		this.key = key;
	}

	public void processRow(ResultSet rs) throws SQLException {
		if (matches(rs.getObject(1), key.first()) && matches(rs.getObject(2), key.second())) {
			rs.deleteRow();
		}
	}

	private static boolean matches(Object value, Integer id) {
		return id == null || value instanceof Number && ((Number) value).intValue() == id.intValue();
	}
}
