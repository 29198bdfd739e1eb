/*
 * Defines an SQL expression that passes its child expressions to WrappedExpression and supplies
 * "+" as the operator that class receives through operator().
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class AddExpression extends WrappedExpression {

    public AddExpression(SQLExpression[] children) throws KAON2Exception {
        super(children);
    }

    @Override
    public String operator() {
        return "+";
    }

}
