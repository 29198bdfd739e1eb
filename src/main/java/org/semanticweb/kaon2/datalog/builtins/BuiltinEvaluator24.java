package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link ModFunctionEvaluator}.
 */
public class BuiltinEvaluator24 extends ModFunctionEvaluator {
    public BuiltinEvaluator24(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
