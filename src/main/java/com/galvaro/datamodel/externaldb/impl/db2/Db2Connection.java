/*
 * A DB2 connection opened and closed exactly as in GenericConnection; the subclass adds only its
 * type.
 */
package com.galvaro.datamodel.externaldb.impl.db2;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.exception.ConnectionException;
import com.galvaro.datamodel.externaldb.impl.otherdatabase.GenericConnection;

/**
 * 
 * a connection to a DB2 database source
 *
 */
public class Db2Connection extends GenericConnection {

	public Db2Connection(IConfig config, String jdbcURI, String userName, String password, String logFilePrefix) throws ConnectionException {
		super(config, jdbcURI, userName, password, logFilePrefix);
	}
}
