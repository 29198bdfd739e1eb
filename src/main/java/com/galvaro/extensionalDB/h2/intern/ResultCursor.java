package com.galvaro.extensionalDB.h2.intern;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

/**
 * An open query result that owns its statement and connection until closed.
 */
public class ResultCursor {

	private final ResultSet resultSet;

	private final Connection connection;

	private final DataSource source;

	public ResultCursor(ResultSet resultSet, Connection connection, DataSource source) {
		this.resultSet = resultSet;
		this.connection = connection;
		this.source = source;
	}

}
