package org.semanticweb.kaon2.datalog.jdbc;

/**
 * A table in the FROM clause of a query: the table and the alias (<code>name</code>) its columns are referred by.
 */
public class TableReference {
    public final String table;
    public final String name;

    public TableReference(String table, String name) {
        this.table=table;
        this.name=name;
    }

    @Override
    public int hashCode() {
        return table.hashCode()*31+name.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this==other)
            return true;
        if (!(other instanceof TableReference))
            return false;
        TableReference reference=(TableReference)other;
        return table.equals(reference.table) && name.equals(reference.name);
    }
}
