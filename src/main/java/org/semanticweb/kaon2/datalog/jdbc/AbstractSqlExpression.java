/*
 * Base of SQL boolean expressions built from one or more operands. writeExpression puts the whole
 * in parentheses and places the subclass's SQL text between the operands, or before a single
 * operand. equals compares the class and the operands, and hashCode combines the SQL text with the
 * operands.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * A boolean SQL expression over operands joined by (or, for one operand, prefixed with) the SQL text of the subclass.
 */
public abstract class AbstractSqlExpression implements SQLExpression {
    protected final SQLExpression[] operands;

    public AbstractSqlExpression(SQLExpression[] operands) throws KAON2Exception {
        // An empty operand array is rejected here; the array itself is kept as given, not copied.
        if (operands.length==0)
            throw new KAON2Exception("An SQL expression needs operands");
        this.operands=operands;
    }

    public abstract String getSqlText();

    public int getType() {
        return 9;
    }

    public void writeExpression(StringBuffer buffer, DatabaseSpecifics specifics) throws KAON2Exception {
        buffer.append('(');
        // With text AND, operands A and B give (A AND B); with text NOT and the single operand A,
        // the result is (NOT A).
        if (operands.length==1) {
            buffer.append(getSqlText()).append(' ');
            operands[0].writeExpression(buffer,specifics);
        } else {
            for (int i=0;i<operands.length;i++) {
                if (i>0)
                    buffer.append(' ').append(getSqlText()).append(' ');
                operands[i].writeExpression(buffer,specifics);
            }
        }
        buffer.append(')');
    }

    public boolean isTautology() {
        return false;
    }

    @Override
    public int hashCode() {
        int result=getSqlText().hashCode();
        for (SQLExpression operand : operands)
            result=result*31+operand.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this==other)
            return true;
        if (other==null || !getClass().equals(other.getClass()))
            return false;
        // Arrays.equals compares the operands pairwise and in order, using each operand's own
        // equals.
        return java.util.Arrays.equals(operands,((AbstractSqlExpression)other).operands);
    }
}
