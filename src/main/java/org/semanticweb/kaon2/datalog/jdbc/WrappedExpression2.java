/*
 * Adapts any SQL expression to a result column by forwarding the type, the written text and both
 * appendTo and writeExpression to the wrapped expression. Equality and hash also follow the
 * wrapped expression, so two wrappers of equal expressions are equal.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class WrappedExpression2 implements ResultColumn {

    public final SQLExpression expression;

    public WrappedExpression2(SQLExpression expression) {
        this.expression = expression;
    }

    @Override
    public void appendTo(StringBuffer buffer, DatabaseSpecifics specifics) throws KAON2Exception {
        // Same output as writeExpression; the column is written just as the wrapped expression
        // writes itself.
        expression.writeExpression(buffer, specifics);
    }

    @Override
    public int getType() {
        return expression.getType();
    }

    @Override
    public void writeExpression(StringBuffer buffer, DatabaseSpecifics didaticDatabaseSpecifics) throws KAON2Exception {
        expression.writeExpression(buffer, didaticDatabaseSpecifics);
    }

    @Override
    public boolean isTautology() {
        // Reports false whatever the wrapped expression would report.
        return false;
    }

    @Override
    public int hashCode() {
        return expression.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof WrappedExpression2))
            return false;
        return expression.equals(((WrappedExpression2) other).expression);
    }

}
