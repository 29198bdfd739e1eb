/*
 * Expression factory whose create method throws a KAON2Exception for every name and class.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

class UnsupportedFactory extends ExpressionFactory {

    UnsupportedFactory() throws KAON2Exception {
    }

    @Override
    public <T extends SQLExpression> void create(String name, Class<T> clazz) throws KAON2Exception {
        throw new KAON2Exception(message);
    }

    private static final String message = ("").intern();

}
