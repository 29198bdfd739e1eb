package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class OperatorExpression extends WrappedExpression {

    private static final String operator = ("").intern();

    public OperatorExpression(SQLExpression[] children) throws KAON2Exception {
        super(children);
    }

    @Override
    public String operator() {
        return operator;
    }

}
