package com.galvaro.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import com.galvaro.exception.DatabaseException;

/**
 * Runs SQL statements on one JDBC connection. Values are always passed as
 * statement parameters.
 */
public class DatabaseAccess {

	protected final Connection connection;

	public DatabaseAccess(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Runs a statement without parameters.
	 */
	public void execute(String sql) throws DatabaseException {
		Statement statement = null;
		try {
			statement = connection.createStatement();
			statement.execute(sql);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		} finally {
			close(statement);
		}
	}

	/**
	 * Runs a statement once per parameter row as one batch.
	 * 
	 * @param commit
	 *            commit the transaction afterwards (if not in auto-commit
	 *            mode)
	 * @param continueOnError
	 *            ignore a failure of the batch
	 */
	public void executeBatch(String sql, Object[][] rows, boolean commit,
			boolean continueOnError) throws DatabaseException {
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(sql);
			for (int i = 0; i < rows.length; i++) {
				setParameters(statement, rows[i]);
				statement.addBatch();
			}
			try {
				statement.executeBatch();
			} catch (SQLException e) {
				if (!continueOnError) {
					throw e;
				}
			}
			if (commit && !connection.getAutoCommit()) {
				connection.commit();
			}
		} catch (SQLException e) {
			throw new DatabaseException(e);
		} finally {
			close(statement);
		}
	}

	/**
	 * @return all rows of the result, one Object[] per row
	 */
	public Object[][] select(String sql) throws DatabaseException {
		Statement statement = null;
		try {
			statement = connection.createStatement();
			return readRows(statement.executeQuery(sql));
		} catch (SQLException e) {
			throw new DatabaseException(e);
		} finally {
			close(statement);
		}
	}

	/**
	 * @param mustExist
	 *            whether a missing result row is an error
	 * @return the first column of the first result row as an Integer, null if
	 *         there is no row or the value is NULL
	 */
	public Integer selectInteger(String sql, Object[] params, boolean mustExist)
			throws DatabaseException {
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(sql);
			setParameters(statement, params);
			ResultSet rs = statement.executeQuery();
			try {
				if (!rs.next()) {
					if (mustExist) {
						throw new DatabaseException(sql);
					}
					return null;
				}
				int value = rs.getInt(1);
				return rs.wasNull() ? null : Integer.valueOf(value);
			} finally {
				rs.close();
			}
		} catch (SQLException e) {
			throw new DatabaseException(e);
		} finally {
			close(statement);
		}
	}

	private static void setParameters(PreparedStatement statement, Object[] params)
			throws SQLException {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.length; i++) {
			statement.setObject(i + 1, params[i]);
		}
	}

	private static Object[][] readRows(ResultSet rs) throws SQLException {
		try {
			int columns = rs.getMetaData().getColumnCount();
			ArrayList<Object[]> rows = new ArrayList<Object[]>();
			while (rs.next()) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
			return rows.toArray(new Object[rows.size()][]);
		} finally {
			rs.close();
		}
	}

	private static void close(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				// nothing more can be done
			}
		}
	}
}
