package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * <p>A skeletal implementation of the <code>SQLExpression</code> interface
 * using a wrapper pattern.</p>
 */
public abstract class WrappedExpression implements SQLExpression {

    /**
     * The single wrapped expression of this wrapper.
     */
    protected final SQLExpression expression;
    
    /**
     * @return the operator of this wrapper expression.
     */
    protected abstract String operator();
    
    /**
     * Create a new wrapping expression.
     * @param expressions the expressions of this operator.
     */
    public WrappedExpression(SQLExpression[] expressions) throws KAON2Exception {
        if (expressions.length!=1)
            throw new KAON2Exception( strings );
        this.expression=expressions[0];
    }
    
    // -------------------------------------------------------------------------        
    // SQLExpression
    // -------------------------------------------------------------------------        

    /**
     * @return the type of the wrapped expression.
     */
    public int getType() {
        return expression.getType();
    }
    
    /**
     * @see org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression#writeExpression(StringBuffer,DatabaseSpecifics)
     */
    public void writeExpression(StringBuffer buffer, DatabaseSpecifics specifics) throws KAON2Exception {
        buffer.append('(');
        buffer.append(operator());
        expression.writeExpression(buffer,specifics);
        buffer.append(')');
    }
    
    /**
     * @see org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression#isTautology()
     */
    public boolean isTautology() {
        return false;
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return expression.hashCode() + operator().hashCode();
    }
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (this==o) return true;
        if (o==null || !getClass().equals(o.getClass())) return false;
        return expression.equals(((WrappedExpression)o).expression);
    }
            
    private static final String strings;
    
    static {
        char[] chars = "".toCharArray();
        for (int offset=0, factor=chars.length; offset<factor; ++offset) {
            switch (offset%5) {
                case 0: chars[offset] ^= 42; break;
                case 1: chars[offset] ^= 18; break;
                case 2: chars[offset] ^= 82; break;
                case 3: chars[offset] ^= 85; break;
                default: chars[offset] ^= 102;
            }
        }
        strings = new String(chars).intern();
    }
}
