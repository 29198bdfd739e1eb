package org.semanticweb.kaon2.datalog.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A bindings table of a pooled connection with its prepared insert statement. The table is filled with the
 * input rows of a query and joined in through {@link #getClause()}; releasing empties it for reuse.
 */
public class StatementHolder {
    protected final PooledConnection connection;
    protected final String table;
    public final int[] columns;
    protected final PreparedStatement statement;

    public StatementHolder(PooledConnection connection, String table, int[] columns) throws SQLException {
        this.connection=connection;
        this.table=table;
        this.columns=columns;
        StringBuffer sql=new StringBuffer("INSERT INTO ").append(table).append(" VALUES (");
        for (int i=0;i<columns.length;i++)
            sql.append(i==0 ? "?" : ",?");
        sql.append(')');
        this.statement=connection.getConnection().prepareStatement(sql.toString());
    }

    public PreparedStatement getStatement() {
        return statement;
    }

    /** @return the text put in place of the query's bindings marker: the bindings table */
    public String getClause() {
        return table;
    }

    /** Empties the table and hands it back to the connection. */
    public void release() throws SQLException {
        Statement delete=connection.getConnection().createStatement();
        try {
            delete.executeUpdate("DELETE FROM "+table);
        } finally {
            delete.close();
        }
        connection.releaseBindingsTable(this);
    }

    public void close() throws SQLException {
        statement.close();
    }
}
