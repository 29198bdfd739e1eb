/*
 * Answers queries whose predicates are mapped to tables of an in-memory H2 database. A
 * ConnectionSource wraps a ConnectionPool and maps emp and dept to tables by column. It is passed
 * to the reasoner as the "source" parameter, so both direct table predicates and a rule over them
 * are answered from SQL. A second test checks that a pool of size one blocks a second request
 * until the first connection is returned.
 */
package com.galvaro.reasoner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.datalog.jdbc.ConnectionPool;
import org.semanticweb.kaon2.datalog.jdbc.ConnectionSource;
import org.semanticweb.kaon2.datalog.jdbc.ParameterBinding;
import org.semanticweb.kaon2.datalog.jdbc.PooledConnection;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;

/**
 * Answer a query from an H2 database through datalog.jdbc: predicates mapped to tables of a connection source.
 */
public class JdbcSourceQueryTest extends ReasonerTestBase {

    /**
     * Gives the datalog.jdbc layer the SQL it needs for temporary bindings tables in H2.
     */
    static final DatabaseSpecifics H2 = new DatabaseSpecifics() {
        public String getBindingsTableNamePrefix() {
            return "BINDINGS";
        }

        // Column type code 3 becomes INT and every other code becomes VARCHAR(255). For example,
        // {2, 3} gives "(C0 VARCHAR(255), C1 INT)".
        public String getCreateBindingsTableString(String name, int[] columns) {
            StringBuilder sql = new StringBuilder("CREATE LOCAL TEMPORARY TABLE ").append(name).append(" (");
            for (int i = 0; i < columns.length; i++)
                sql.append(i == 0 ? "" : ", ").append("C").append(i).append(columns[i] == 3 ? " INT" : " VARCHAR(255)");
            return sql.append(')').toString();
        }
    };

    @Test
    public void queryOverTables() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so the
        // pool's own connections see the tables created here.
        String url = "jdbc:h2:mem:jdbcsourcequery;DB_CLOSE_DELAY=-1";
        Connection connection = DriverManager.getConnection(url);
        Statement statement = connection.createStatement();
        statement.execute("CREATE TABLE EMP (NAME VARCHAR(50), DEPT VARCHAR(50))");
        statement.execute("CREATE TABLE DEPT (NAME VARCHAR(50), CITY VARCHAR(50))");
        PreparedStatement insert = connection.prepareStatement("INSERT INTO EMP VALUES (?, ?)");
        for (String[] row : new String[][] { { "ann", "sales" }, { "bob", "sales" }, { "cid", "it" } }) {
            insert.setString(1, row[0]);
            insert.setString(2, row[1]);
            insert.executeUpdate();
        }
        statement.execute("INSERT INTO DEPT VALUES ('sales', 'Paris'), ('it', 'Rome')");

        // The last argument caps the pool size, which the second test relies on with a cap of 1.
        ConnectionSource source = new ConnectionSource(new ConnectionPool(H2, url, null, null, 2));
        source.addTable(f.predicateSymbol("emp", 2), "EMP",
                new ParameterBinding[] { new ParameterBinding("NAME", 2), new ParameterBinding("DEPT", 2) });
        source.addTable(f.predicateSymbol("dept", 2), "DEPT",
                new ParameterBinding[] { new ParameterBinding("NAME", 2), new ParameterBinding("CITY", 2) });
        load("colleague(?A,?B) :- emp(?A,?D), emp(?B,?D), ?A != ?B.");
        DatalogReasoner reasoner = reasoner();
        reasoner.setParameter("source", source);

        // a join of two tables and a constant: one SQL statement
        List<String> result = answers(reasoner.createQuery(body("?- emp(?N,?D), dept(?D,Paris)."), vars("N")));
        Collections.sort(result);
        assertEquals(Arrays.asList("ann", "bob"), result);
        // a rule over a table
        result = answers(reasoner.createQuery(body("?- colleague(ann,?B)."), vars("B")));
        assertEquals(Arrays.asList("bob"), result);
        reasoner.dispose();
        connection.close();
    }

    @Test
    public void aFullPoolWaitsForAReturnedConnection() throws Exception {
        // A separate database name keeps this pool apart from the other test's data.
        final ConnectionPool pool = new ConnectionPool(H2, "jdbc:h2:mem:fullpool", null, null, 1);
        PooledConnection first = pool.getConnection();
        final PooledConnection[] second = new PooledConnection[1];
        Thread waiting = new Thread() {
            public void run() {
                try {
                    second[0] = pool.getConnection();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        waiting.start();
        // The join times out because the thread is still blocked inside getConnection, which
        // proves the full pool makes it wait.
        waiting.join(300);
        assertTrue(waiting.isAlive());
        pool.returnConnection(first);
        waiting.join();
        // The returned connection is the very one handed to the waiting thread.
        assertSame(first, second[0]);
        pool.closeAll();
    }
}
