package com.galvaro.datamodel.externaldb.impl.db2;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.exception.ConnectionException;
import com.galvaro.datamodel.externaldb.impl.otherdatabase.GenericConnection;

/**
 * 
 * a connection to a DB2 database source of an older version
 *
 */
public class Db2LegacyConnection extends GenericConnection {

	public Db2LegacyConnection(IConfig config, String jdbcURI, String userName, String password, String logFilePrefix) throws ConnectionException {
		super(config, jdbcURI, userName, password, logFilePrefix);
	}
}
