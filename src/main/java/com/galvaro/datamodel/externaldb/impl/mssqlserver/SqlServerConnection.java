/*
 * A SQL Server connection opened and closed exactly as in GenericConnection; the subclass adds
 * only its type, so JDBC behaviour is shared.
 */
package com.galvaro.datamodel.externaldb.impl.mssqlserver;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.exception.ConnectionException;
import com.galvaro.datamodel.externaldb.impl.otherdatabase.GenericConnection;

/**
 * 
 * a connection to a SQL Server database source
 *
 */
public class SqlServerConnection extends GenericConnection {

	public SqlServerConnection(IConfig config, String jdbcURI, String userName, String password, String logFilePrefix) throws ConnectionException {
		super(config, jdbcURI, userName, password, logFilePrefix);
	}
}
