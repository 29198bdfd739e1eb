package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * Registers SQL expression classes under the names of the builtin functions they translate.
 */
public abstract class ExpressionFactory {
    protected ExpressionFactory() throws KAON2Exception {
    }

    public abstract <T extends SQLExpression> void create(String name, Class<T> clazz) throws KAON2Exception;
}
