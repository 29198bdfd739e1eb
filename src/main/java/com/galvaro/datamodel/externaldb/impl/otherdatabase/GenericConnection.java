/*
 * Opens one JDBC connection through DriverManager in the constructor and closes it in close. A
 * SQLException from either step comes back as a ConnectionException that wraps the cause.
 */
package com.galvaro.datamodel.externaldb.impl.otherdatabase;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.PooledConnection;
import com.galvaro.datamodel.externaldb.exception.ConnectionException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 
 * a connection to a database source reached through its JDBC driver
 *
 */
public class GenericConnection implements PooledConnection {

	protected final IConfig config;
	protected final String logFilePrefix;
	protected final Connection connection;

	public GenericConnection(IConfig config, String jdbcURI, String userName, String password, String logFilePrefix) throws ConnectionException {
		this.config = config;
		this.logFilePrefix = logFilePrefix;
		try {
			// Because the field is final and assigned only here, a failed connection throws from
			// the constructor and no object is created without a connection.
			this.connection = DriverManager.getConnection(jdbcURI, userName, password);
		} catch (SQLException e) {
			throw new ConnectionException(e);
		}
	}

	public void close() throws ConnectionException {
		try {
			connection.close();
		} catch (SQLException e) {
			throw new ConnectionException(e);
		}
	}
}
