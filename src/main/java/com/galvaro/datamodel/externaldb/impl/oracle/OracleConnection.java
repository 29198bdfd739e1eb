/*
 * An Oracle connection opened and closed exactly as in GenericConnection; the subclass adds only
 * its type, so JDBC behaviour is shared.
 */
package com.galvaro.datamodel.externaldb.impl.oracle;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.exception.ConnectionException;
import com.galvaro.datamodel.externaldb.impl.otherdatabase.GenericConnection;

/**
 * 
 * a connection to an Oracle database source
 *
 */
public class OracleConnection extends GenericConnection {

	public OracleConnection(IConfig config, String jdbcURI, String userName, String password, String logFilePrefix) throws ConnectionException {
		super(config, jdbcURI, userName, password, logFilePrefix);
	}
}
