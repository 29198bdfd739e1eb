/*
 * An SQL expression node that hands its operands to the abstract base constructor and reports, as
 * its SQL text, one constant shared by every instance.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class ConjunctiveSqlExpression extends AbstractSqlExpression {

    private static final String sql = "".intern();
    
    public ConjunctiveSqlExpression(SQLExpression[] operands) throws KAON2Exception {
        super(operands);
    }
    
    @Override
    public String getSqlText() {
        return sql;
    }
}
