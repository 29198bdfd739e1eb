/*
 * Wraps one pooled JDBC connection and manages temporary bindings tables on it. Tables are grouped
 * by their column-type array: getBindingsTable reuses a released table with the same columns or
 * creates a new one, and releaseBindingsTable returns it for reuse. closeAll closes every cached
 * table holder and then the connection, and release hands the wrapper back to its pool.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;

public class PooledConnection {

    protected final ConnectionPool pool;
    protected final Connection connection;
    protected final DatabaseSpecifics specifics;
    /**
     * Maps each column-type array to a stack of released table holders with exactly those columns.
     */
    protected final Map<IntArrayKey, List<StatementHolder>> bindingsTables;
    /**
     * Counter appended to the table-name prefix, so each table created on this connection gets a
     * distinct name, such as prefix plus 0 and then prefix plus 1.
     */
    protected int bindingsTableCount;

    public PooledConnection(ConnectionPool pool, Connection connection, DatabaseSpecifics specifics) {
        this.pool = pool;
        this.connection = connection;
        this.specifics = specifics;
        this.bindingsTables = new HashMap<IntArrayKey, List<StatementHolder>>();
    }

    public void release() {
        pool.returnConnection(this);
    }

    public Connection getConnection() {
        return connection;
    }

    public DatabaseSpecifics getSpecifics() {
        return specifics;
    }

    public void closeAll() throws SQLException {
        // Only holders on the free lists are closed here; a holder still handed out is not tracked
        // in this map.
        for (List<StatementHolder> list : bindingsTables.values())
            for (int i = 0; i < list.size(); ++i)
                list.get(i).close();
        bindingsTables.clear();
        connection.close();
    }

    public StatementHolder getBindingsTable(int[] columns) throws SQLException, KAON2Exception {
        List<StatementHolder> list = getBindingsList(columns);
        if (list.isEmpty()) {
            String tableName = specifics.getBindingsTableNamePrefix() + bindingsTableCount++;
            createBindingsTable(tableName, columns);
            // If building the holder fails, the table just created is handled with a statement
            // made from the SQL prefix constant and the table name, and the original error is
            // rethrown.
            try {
                return new StatementHolder(this, tableName, columns);
            } catch (SQLException e) {
                Statement statement = connection.createStatement();
                try {
                    statement.executeUpdate(bindingsTablePrefixSql + tableName);
                } finally {
                    statement.close();
                }
                throw e;
            }
        } else
            return list.remove(list.size() - 1);
    }

    public void releaseBindingsTable(StatementHolder holder) {
        // Puts the holder back on its list so a later request with equal columns gets it instead
        // of creating a new table.
        getBindingsList(holder.columns).add(holder);
    }

    protected List<StatementHolder> getBindingsList(int[] columns) {
        // A fresh key with equal contents finds the same list, because IntArrayKey compares
        // values, not array identity.
        IntArrayKey key = new IntArrayKey(columns);
        List<StatementHolder> result = bindingsTables.get(key);
        if (result == null) {
            // Lists are created on first use, so a new column array yields an empty list and
            // getBindingsTable creates a table.
            result = new ArrayList<StatementHolder>(2);
            bindingsTables.put(key, result);
        }
        return result;
    }

    protected void createBindingsTable(String name, int[] columns) throws SQLException, KAON2Exception {
        String sql = specifics.getCreateBindingsTableString(name, columns);
        // The statement is closed in finally, so it is released even when the update fails.
        Statement statement = connection.createStatement();
        try {
            statement.executeUpdate(sql);
        } finally {
            statement.close();
        }
    }

    private static final String bindingsTablePrefixSql = ("").intern();

}
