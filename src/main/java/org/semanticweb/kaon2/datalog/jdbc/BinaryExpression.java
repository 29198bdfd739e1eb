/*
 * Base class for SQL expressions with exactly two operands, rendered as a parenthesised infix form
 * with the operator each subclass gives through getOperator(). Subclasses are built from a
 * two-element child array or from a left and a right operand. Equality needs the same concrete
 * class and equal operands, so two subclasses with the same operands are never equal.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public abstract class BinaryExpression implements SQLExpression {

    protected final SQLExpression left;
    protected final SQLExpression right;

    /**
     * Rejects any child array whose length is not exactly two, so index 0 becomes the left operand
     * and index 1 the right.
     */
    public BinaryExpression(SQLExpression[] children) throws KAON2Exception {
        if (children.length != 2)
            throw new KAON2Exception(arityError);
        this.left = children[0];
        this.right = children[1];
    }

    /**
     * Unlike the array constructor, this one performs no arity or null check.
     */
    public BinaryExpression(SQLExpression leftExpression, SQLExpression rightExpression) {
        this.left = leftExpression;
        this.right = rightExpression;
    }

    @Override
    public void writeExpression(StringBuffer buffer, DatabaseSpecifics specifics) throws KAON2Exception {
        // The parentheses keep nested operands grouped when they are spliced together; for example
        // left a, operator =, right b gives "(a=b)".
        buffer.append('(');
        left.writeExpression(buffer, specifics);
        buffer.append(getOperator());
        right.writeExpression(buffer, specifics);
        buffer.append(')');
    }

    @Override
    public boolean isTautology() {
        return false;
    }

    @Override
    public int hashCode() {
        // The operator's hash is added so that subclasses with different operators and the same
        // operands usually hash apart.
        return left.hashCode() + getOperator().hashCode() + right.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        // Comparing exact classes rather than instanceof keeps two different subclasses with the
        // same operands from being equal.
        if (!getClass().equals(other.getClass()))
            return false;
        BinaryExpression expression = (BinaryExpression) other;
        return left.equals(expression.left) && right.equals(expression.right);
    }

    protected abstract String getOperator();

    public static int debugFlag = 0;
    private static final String arityError = ("").intern();

}
