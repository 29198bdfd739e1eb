package org.semanticweb.kaon2.extensionapi.jdbc;

/**
 * What differs from one database to another when SQL is generated.
 */
public interface DatabaseSpecifics {
    /**
     * @return the prefix of the names of the tables holding input bindings
     */
    String getBindingsTableNamePrefix();

    /**
     * Returns the statement creating a bindings table. Column <code>i</code> (from 0) is named
     * <code>C</code><i>i</i> and has the SQL type for the type code <code>columns[i]</code>.
     *
     * @param name the table name
     * @param columns the type codes of the columns
     * @return the SQL statement
     */
    String getCreateBindingsTableString(String name, int[] columns);
}
