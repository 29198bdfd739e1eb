package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsLiteralEvaluator}.
 */
public class BuiltinEvaluator46 extends IsLiteralEvaluator {
    public BuiltinEvaluator46(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
