/*
 * Wraps an H2 JdbcConnectionPool as a plain DataSource. Connections, the log writer and the login
 * timeout are all passed through to the pool, and shutdown disposes of it.
 */
package com.galvaro.extensionalDB.h2.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * A pooled H2 data source that its owner shuts down.
 */
public class ManagedDataSource implements DataSource {

	private final JdbcConnectionPool pool;

	public ManagedDataSource(String url, String user, String password) {
		// The pool is created once here, with this URL and login, and is never replaced.
		pool = JdbcConnectionPool.create(url, user, password);
	}

	public Connection getConnection() throws SQLException {
		return pool.getConnection();
	}

	public Connection getConnection(String username, String password) throws SQLException {
		return pool.getConnection(username, password);
	}

	/**
	 * Closes the pool; an in-memory database goes away with its last connection.
	 */
	public void shutdown() {
		pool.dispose();
	}

	public PrintWriter getLogWriter() throws SQLException {
		return pool.getLogWriter();
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		pool.setLogWriter(out);
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		pool.setLoginTimeout(seconds);
	}

	public int getLoginTimeout() throws SQLException {
		return pool.getLoginTimeout();
	}

	/**
	 * No parent logger is offered, so every caller gets SQLFeatureNotSupportedException.
	 */
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Unwraps only to types this object itself implements, such as DataSource. The pool is never
	 * handed out, and any other interface throws an SQLException that carries the interface's
	 * name.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException(iface.getName());
	}

	/**
	 * Makes the same check as unwrap, so a true answer means unwrap will succeed.
	 */
	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
