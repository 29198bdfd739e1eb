package com.galvaro.datamodel.externaldb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.datamodel.externaldb.exception.ConnectionException;
import com.galvaro.datamodel.externaldb.exception.UnsupportedDatabaseTypeException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class ConnectionPoolTest {

    private static final String TYPE = "generic";
    private static final String URL = "jdbc:h2:mem:extdb_pool_test";
    private static final String USER = "sa";
    private static final String PASSWORD = "";

    /** Counts the tables named T in the in-memory database; opening it creates it anew if no connection holds it. */
    private static int countTablesT() throws SQLException {
        try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD);
                Statement s = c.createStatement();
                ResultSet rs = s.executeQuery(
                        "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'T'")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void acquireReleaseAndCloseAllAgainstH2() throws Exception {
        PooledConnection first = ConnectionPool.acquire(null, TYPE, URL, USER, PASSWORD, null);
        assertNotNull(first);

        // the pooled connection keeps the in-memory database alive while others come and go
        try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD);
                Statement s = c.createStatement()) {
            s.execute("CREATE TABLE T (ID INT)");
        }
        assertEquals(1, countTablesT());

        // a second acquire while the first is in use opens another connection
        PooledConnection second = ConnectionPool.acquire(null, TYPE, URL, USER, PASSWORD, null);
        assertNotSame(first, second);

        // a released connection is handed out again
        ConnectionPool.release(TYPE, URL, USER, PASSWORD, null, first);
        assertSame(first, ConnectionPool.acquire(null, TYPE, URL, USER, PASSWORD, null));
        ConnectionPool.release(TYPE, URL, USER, PASSWORD, null, first);

        // closing all connections drops the in-memory database
        ConnectionPool.closeAll();
        assertEquals(0, countTablesT());

        // after that a new connection is opened, not a closed one handed out
        assertNotSame(first, ConnectionPool.acquire(null, TYPE, URL, USER, PASSWORD, null));
        ConnectionPool.closeAll();
    }

    @Test
    public void unreachableSourceAndUnsupportedType() throws Exception {
        try {
            ConnectionPool.acquire(null, TYPE, "jdbc:no-such-driver:x", USER, PASSWORD, null);
            fail("no driver accepts the URI");
        } catch (ConnectionException e) {
            assertTrue(e.getCause() instanceof SQLException);
        }
        assertEquals(5, ConnectionPool.getSupportedTypes().length);
        assertTrue(new UnsupportedDatabaseTypeException("nosuchdb").getMessage().contains("nosuchdb"));
    }
}
