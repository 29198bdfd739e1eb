package com.galvaro.extensionalDB.h2.intern;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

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

	public ResultSet getResultSet() {
		return resultSet;
	}

	public void close() throws SQLException {
		Statement statement = resultSet.getStatement();
		resultSet.close();
		if (statement != null) {
			statement.close();
		}
		DataSourceUtils.releaseConnection(connection, source);
	}
}
