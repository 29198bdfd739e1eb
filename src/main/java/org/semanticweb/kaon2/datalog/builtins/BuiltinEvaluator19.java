package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link ModuloFunctionEvaluator}.
 */
public class BuiltinEvaluator19 extends ModuloFunctionEvaluator {
    public BuiltinEvaluator19(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
