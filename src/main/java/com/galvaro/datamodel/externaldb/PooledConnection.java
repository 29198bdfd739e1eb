package com.galvaro.datamodel.externaldb;

import com.galvaro.datamodel.externaldb.exception.ConnectionException;

/**
 * 
 * a connection to an external database source kept by the {@link ConnectionPool}
 *
 */
public interface PooledConnection {

	/**
	 * closes the underlying database connection
	 */
	public void close() throws ConnectionException;
}
