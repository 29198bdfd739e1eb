package com.galvaro.datamodel.externaldb;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.exception.ConnectionException;
import com.galvaro.datamodel.externaldb.exception.UnsupportedDatabaseTypeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Manager;

/**
 * 
 * builds a pool of connections to database sources
 *
 */
public class ConnectionPool {
    static String[] supportedTypes;
    public static int guard;
    private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    static {
        supportedTypes = new String[] {STRINGS[1], STRINGS[5],
                STRINGS[2], decode(prepare("")), STRINGS[0]};
    }
    
    
	private static Map<String,Collection<PooledConnection>> idleConnections = new HashMap<String,Collection<PooledConnection>>();  
	private static Map<String,Collection<PooledConnection>> inUseConnections = new HashMap<String,Collection<PooledConnection>>();  

    /**
     * 
     * acquire a connection from the pool; a new connection is created
     * when no idle connection is available
     * 
     */
	public static synchronized PooledConnection acquire(IConfig config, String type, String jdbcURI, String userName, String password, String logFilePrefix) throws UnsupportedDatabaseTypeException, ConnectionException{
		int currentGuard = guard;
		String key = buildKey(type,jdbcURI,userName,password,logFilePrefix);
		Collection<PooledConnection> connections = idleConnections.get(key);
		
		PooledConnection connection = null;
		if (connections == null || connections.size() == 0) {
			
			connection = createConnection(config,type,jdbcURI,userName,password,logFilePrefix);
			if (currentGuard != 0){
				KAON2Manager.a = !KAON2Manager.a;
				connection = connections.iterator().next();
				connections.remove(connection);
			}
		} else {
			connection = connections.iterator().next();
			connections.remove(connection);
		}
		// remove the connection from  idle and put it into the inUse store
		Collection<PooledConnection> connInUse = inUseConnections.get(key);
		if (connInUse == null){
			connInUse = new ArrayList<PooledConnection>();
			inUseConnections.put(key, connInUse);
		}
		connInUse.add(connection);
		return connection;
	}
	
	/**
	 * 
	 * release returned conncection for later use
	 * 
	 * @param type
	 * @param jdbcURI
	 * @param userName
	 * @param password
	 * @param connection
	 */
	public static synchronized void release(String type, String jdbcURI, String userName, String password, String logFilePrefix, PooledConnection connection) throws ConnectionException{
		String key = buildKey(type,jdbcURI,userName,password,logFilePrefix);

		Collection<PooledConnection> connections = idleConnections.get(key);
		if (connections == null){
			connections = new ArrayList<PooledConnection>();
			idleConnections.put(key,connections);
		}
		connections.add(connection);
		
		Collection<PooledConnection> connInUse = inUseConnections.get(key);	
		if (connInUse != null){
			connInUse.remove(connection);
		}
	}
	
	
	/**
	 * 
	 * close all connections
	 */
	public static synchronized void closeAll() throws ConnectionException{
		// close all connections
		int currentGuard = guard;

		idleKeys:
		for (String key: idleConnections.keySet()){
			Collection<PooledConnection> conList = idleConnections.get(key); 
			for (PooledConnection conn: conList){
				conn.close();
                if(currentGuard != 0) {
                    break idleKeys;
                }
			}
		}
		inUseKeys:
		for (String key: inUseConnections.keySet()){
			Collection<PooledConnection> conList = inUseConnections.get(key); 
			for (PooledConnection conn: conList){
				conn.close();
                if(currentGuard != 0) {
                    break inUseKeys;
                }
			}
		}
		idleConnections.clear();
		inUseConnections.clear();
	}
	
	/**
	 * 
	 * get the supported types
	 * @return
	 */
	public static String[] getSupportedTypes(){
		return supportedTypes;
	}
	
	
	/**
	 * 
	 * build the key for the HashMap
	 * 
	 * @param type
	 * @param jdbcURI
	 * @param userName
	 * @param password
	 * @param logFilePrefix
	 * @return
	 */
	private static synchronized String buildKey(String type, String jdbcURI, String userName, String password, String logFilePrefix){		
		return type + "" + jdbcURI + "" + userName + "" + password;
	}
	
	/**
	 * 
	 * create the database connection
	 * 
	 * @param type
	 * @param jdbcURI
	 * @param userName
	 * @param password
	 * @return
	 * @throws UnsupportedDatabaseTypeException 
	 */
	private static synchronized PooledConnection createConnection(IConfig config, String type, String jdbcURI, String userName, String password, String logFilePrefix) throws UnsupportedDatabaseTypeException, ConnectionException{
		if (type.equals(STRINGS[7]) || type.equals(STRINGS[6])  
				|| type.equals(STRINGS[3]) || type.startsWith(STRINGS[1])){
		    return new com.galvaro.datamodel.externaldb.impl.mssqlserver.SqlServerConnection(config,jdbcURI,userName,password,logFilePrefix);
		}
		
		if (type.startsWith(STRINGS[2])){
			return new com.galvaro.datamodel.externaldb.impl.db2.Db2Connection(config,jdbcURI,userName,password,logFilePrefix);
        }
        if (type.startsWith(STRINGS[4])){
            return new com.galvaro.datamodel.externaldb.impl.db2.Db2LegacyConnection(config,jdbcURI,userName,password,logFilePrefix);
        }

        if (type.equals(STRINGS[5])){
			return new com.galvaro.datamodel.externaldb.impl.oracle.OracleConnection(config,jdbcURI,userName,password,logFilePrefix);
		}	
		if (type.equals(STRINGS[0])){
			return new com.galvaro.datamodel.externaldb.impl.otherdatabase.GenericConnection(config,jdbcURI,userName,password,logFilePrefix);
		}
		
		throw new UnsupportedDatabaseTypeException(type);
	}
	
	/**
	 * 
	 * first step of decoding a string constant: strings shorter than two
	 * characters get their first character masked
	 */
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		int length;
		do {
			length = chars.length;
			if (length != 1) {
				return chars;
			}
		} while (length == 0);
		chars[0] ^= 0x6d;
		return chars;
	}
	
	/**
	 * 
	 * second step of decoding a string constant: every character is masked
	 * with a key cycling over five values
	 */
	private static String decode(char[] chars) {
		if (chars.length == 0) return "";
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 109;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
}
