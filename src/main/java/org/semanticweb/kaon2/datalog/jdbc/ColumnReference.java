package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;

/**
 * Refers to one column of a table in a generated query, written as the table's name, a dot, and
 * the column's text, such as "t1.x" for table t1 and column x. Its type comes from the column
 * binding, and identity combines table and column.
 */
public class ColumnReference implements ResultColumn {

    /**
     * Public and not final, yet it feeds hashCode and equals, so reassigning it while the
     * reference sits in a hash collection loses it there.
     */
    public TableReference table;
    public final ParameterBinding column;

    public ColumnReference(TableReference table, ParameterBinding column) {
        this.table = table;
        this.column = column;
    }

    @Override
    public void appendTo(StringBuffer buffer, DatabaseSpecifics specifics) {
        buffer.append(table.name);
        buffer.append('.');
        buffer.append(column.toString());
    }

    @Override
    public int getType() {
        return column.getType();
    }

    @Override
    public void writeExpression(StringBuffer buffer, DatabaseSpecifics specifics) {
        buffer.append(table.name);
        buffer.append('.');
        buffer.append(column.toString());
    }

    @Override
    public boolean isTautology() {
        return false;
    }

    @Override
    public int hashCode() {
        return table.hashCode() + column.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ColumnReference))
            return false;
        ColumnReference reference = (ColumnReference) other;
        if (!table.equals(reference.table))
            return false;
        return column.equals(reference.column);
    }

}
