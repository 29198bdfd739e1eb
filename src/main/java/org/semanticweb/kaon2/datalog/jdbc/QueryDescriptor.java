package org.semanticweb.kaon2.datalog.jdbc;

import java.sql.SQLException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * A conjunctive query over database tables:
 * <code>SELECT DISTINCT columns FROM tables WHERE joins</code>. Where the query has bindings, the bindings table
 * is joined in: its place in the FROM clause is marked by {@link #separator} and its column <code>C</code><i>i</i>
 * must equal the bound expression <i>i</i>.
 */
public class QueryDescriptor {
    /** Marks where the bindings table goes into the SQL text. */
    public static final Marker separator=new Marker("/*BINDINGS*/");
    /** The alias of the bindings table. */
    public static final String BINDINGS_ALIAS="B";

    protected final TableReference[] tables;
    protected final SQLExpression[][] joins;
    protected final ResultColumn[] resultColumns;
    protected final ParameterBinding[] bindings;
    protected final SQLExpression[] boundExpressions;

    /**
     * @param tables the tables of the FROM clause
     * @param joins pairs of expressions that must be equal
     * @param resultColumns the selected columns
     * @param bindings the columns of the bindings table (their types)
     * @param boundExpressions for each binding the expression that must equal it
     */
    public QueryDescriptor(TableReference[] tables, SQLExpression[][] joins, ResultColumn[] resultColumns, ParameterBinding[] bindings, SQLExpression[] boundExpressions) {
        this.tables=tables;
        this.joins=joins;
        this.resultColumns=resultColumns;
        this.bindings=bindings;
        this.boundExpressions=boundExpressions;
    }

    public ParameterBinding[] getBindings() {
        return bindings;
    }

    public ResultColumn[] getResultColumns() {
        return resultColumns;
    }

    public String createSql(DatabaseSpecifics specifics) throws SQLException {
        try {
            StringBuffer buffer=new StringBuffer("SELECT DISTINCT ");
            if (resultColumns.length==0)
                buffer.append('1');
            for (int i=0;i<resultColumns.length;i++) {
                if (i>0)
                    buffer.append(", ");
                resultColumns[i].appendTo(buffer,specifics);
            }
            buffer.append(" FROM ");
            for (int i=0;i<tables.length;i++) {
                if (i>0)
                    buffer.append(", ");
                buffer.append(tables[i].table).append(' ').append(tables[i].name);
            }
            if (bindings.length>0)
                buffer.append(", ").append(separator.getText()).append(' ').append(BINDINGS_ALIAS);
            String conjunction=" WHERE ";
            for (SQLExpression[] join : joins) {
                buffer.append(conjunction);
                join[0].writeExpression(buffer,specifics);
                buffer.append('=');
                join[1].writeExpression(buffer,specifics);
                conjunction=" AND ";
            }
            for (int i=0;i<bindings.length;i++) {
                buffer.append(conjunction);
                boundExpressions[i].writeExpression(buffer,specifics);
                buffer.append('=').append(BINDINGS_ALIAS).append(".C").append(i);
                conjunction=" AND ";
            }
            return buffer.toString();
        } catch (KAON2Exception e) {
            SQLException sqlException=new SQLException(e.getMessage());
            sqlException.initCause(e);
            throw sqlException;
        }
    }

    /**
     * A piece of text marking a place in generated SQL.
     */
    public static class Marker {
        protected final String text;

        public Marker(String text) {
            this.text=text;
        }

        public String getText() {
            return text;
        }
    }
}
