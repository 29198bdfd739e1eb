package org.semanticweb.kaon2.datalog.jdbc;

/**
 * What a database predicate is read from: a table (or view) of the database.
 */
public class RuleBody {
    protected final String table;

    public RuleBody(String table) {
        this.table=table;
    }

    public String getTable() {
        return table;
    }
}
