/*
 * Pairs a column name with a type code as a value object, so bindings can be used as map keys or
 * set members: equality and hashing use both the column and the type, while toString yields only
 * the column name.
 */
package org.semanticweb.kaon2.datalog.jdbc;

/**
 * A column of a table with its type code (see {@link org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression}).
 */
public class ParameterBinding {
    protected final String column;
    protected final int type;

    public ParameterBinding(String column, int type) {
        this.column=column;
        this.type=type;
    }

    public int getType() {
        return type;
    }

    /** @return the column name */
    @Override
    public String toString() {
        return column;
    }

    @Override
    public int hashCode() {
        // The column must not be null, because both hashing and equals dereference it.
        return column.hashCode()*31+type;
    }

    @Override
    public boolean equals(Object other) {
        if (this==other)
            return true;
        if (!(other instanceof ParameterBinding))
            return false;
        ParameterBinding binding=(ParameterBinding)other;
        return type==binding.type && column.equals(binding.column);
    }
}
