package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsLiteralTermEvaluator}.
 */
public class BuiltinEvaluator31 extends IsLiteralTermEvaluator {
    public BuiltinEvaluator31(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
