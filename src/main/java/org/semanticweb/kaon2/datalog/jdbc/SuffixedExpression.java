package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class SuffixedExpression implements SQLExpression {

    protected final SQLExpression expression;

    public SuffixedExpression(SQLExpression expression) {
        this.expression = expression;
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public void writeExpression(StringBuffer buffer, DatabaseSpecifics specifics) throws KAON2Exception {
        expression.writeExpression(buffer, specifics);
        buffer.append(suffix);
    }

    @Override
    public boolean isTautology() {
        return false;
    }

    @Override
    public int hashCode() {
        // Negating the inner hash keeps a suffixed expression from hashing the same as the
        // expression it wraps.
        return -expression.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof SuffixedExpression))
            return false;
        return expression.equals(((SuffixedExpression) other).expression);
    }

    private static final String suffix = ("").intern();

}
