package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link TimesFunctionEvaluator}.
 */
public class BuiltinEvaluator17 extends TimesFunctionEvaluator {
    public BuiltinEvaluator17(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
