/*
 * Hands out JDBC connections wrapped as PooledConnection, with at most maxConnections in use at
 * once. Callers block in getConnection while every slot is taken. Returning a connection puts it
 * back on the idle list unless it is closed, and wakes any waiters. All state lives in the two
 * lists and is guarded by the pool's monitor, which every public method holds.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;

public class ConnectionPool {

    protected final DatabaseSpecifics databaseSpecifics;

    /**
     * idleConnections holds open connections ready for reuse; activeConnections holds those handed
     * out. A connection is in at most one of the two lists at a time.
     */
    protected final List<PooledConnection> idleConnections;
    protected final List<PooledConnection> activeConnections;

    protected final int maxConnections;

    protected final String url;
    protected final String user;
    protected final String password;

    public ConnectionPool(DatabaseSpecifics databaseSpecifics, String url, String user, String password, int maxConnections) {
        this.databaseSpecifics = databaseSpecifics;
        this.url = url;
        this.user = user;
        this.password = password;
        this.maxConnections = maxConnections;
        this.idleConnections = new ArrayList<PooledConnection>();
        this.activeConnections = new ArrayList<PooledConnection>();
    }

    public synchronized PooledConnection getConnection() throws SQLException {
        // Blocks only when nothing is idle and the active count has reached the limit; the loop
        // re-checks after each wake-up because notifyAll wakes every waiter.
        while (idleConnections.size() == 0 && activeConnections.size() == maxConnections)
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt while waiting is reported as an SQLException, so callers see a
                // failed request instead of a thread interruption.
                throw new SQLException(messages[0]);
            }
        if (idleConnections.size() != 0) {
            // Reuses the most recently returned idle connection, so the idle list behaves as a
            // stack.
            PooledConnection result = idleConnections.remove(idleConnections.size() - 1);
            activeConnections.add(result);
            return result;
        } else {
            Connection connection;
            // With no user set, the URL alone is passed to DriverManager; otherwise user and
            // password are passed too.
            if (user == null)
                connection = DriverManager.getConnection(url);
            else
                connection = DriverManager.getConnection(url, user, password);
            // New connections run with auto-commit off, so work on them is committed only
            // explicitly.
            connection.setAutoCommit(false);
            PooledConnection result = new PooledConnection(this, connection, databaseSpecifics);
            activeConnections.add(result);
            return result;
        }
    }

    public synchronized void returnConnection(PooledConnection connection) {
        // Returning a connection that is not active, including a second return of the same one,
        // throws IllegalArgumentException.
        if (!activeConnections.remove(connection))
            throw new IllegalArgumentException(messages[1]);
        try {
            // A connection that is already closed is dropped instead of going back to the idle
            // list; this still frees its slot for a new one.
            if (!connection.getConnection().isClosed())
                idleConnections.add(connection);
        } catch (SQLException e1) {
            // If the closed-state check itself fails, the connection is shut down and not reused.
            try {
                connection.closeAll();
            } catch (SQLException e2) {
                // Ignore
            }
        }
        // Wakes waiters even when the connection was dropped, because its removal from the active
        // list lets getConnection open a new one.
        notifyAll();
    }

    public synchronized void closeAll() {
        // Close failures are ignored so that one bad connection does not stop the rest from being
        // closed.
        for (PooledConnection connection : idleConnections)
            try {
                connection.closeAll();
            } catch (SQLException e) {
                // Ignore
            }
        idleConnections.clear();
        for (PooledConnection connection : activeConnections)
            try {
                connection.closeAll();
            } catch (SQLException e) {
                // Ignore
            }
        activeConnections.clear();
    }

    private static final String[] messages = new String[] {
            ("").intern(),
            ("").intern(),
    };

}
