package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link MinusFunctionEvaluator}.
 */
public class BuiltinEvaluator16 extends MinusFunctionEvaluator {
    public BuiltinEvaluator16(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
