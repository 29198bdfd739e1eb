package com.galvaro.extensionalDB.h2.intern;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Row handler that keeps the integer in the first column of the first row.
 */
public class IntegerRowHandler implements RowCallbackHandler {

	private Integer result;

	private boolean found;

	/**
	 * @param initial the result when no row is read
	 */
	public IntegerRowHandler(Integer initial) {
		this.result = initial;
	}

	public void processRow(ResultSet rs) throws SQLException {
		if (!found) {
			int value = rs.getInt(1);
			result = rs.wasNull() ? null : Integer.valueOf(value);
			found = true;
		}
	}

	public static Integer getResult(IntegerRowHandler handler) {
		return handler.result;
	}
}
