/*
 * A binary SQL expression that refuses construction with a KAON2Exception unless the left and
 * right operands report the same type, which then serves as its own type.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public abstract class TypedSqlExpression extends BinaryExpression {

    private static final String message = "".intern();
    
    public TypedSqlExpression(SQLExpression[] operands) throws KAON2Exception {
        super(operands);
        
        if (left.getType() != right.getType())
            throw new KAON2Exception(message);
    }

    public int getType() {
        return left.getType(); 
    }

}
