package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsStringEvaluator}.
 */
public class BuiltinEvaluator47 extends IsStringEvaluator {
    public BuiltinEvaluator47(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
