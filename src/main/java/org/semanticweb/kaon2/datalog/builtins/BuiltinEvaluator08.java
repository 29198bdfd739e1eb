package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link UnaryPlusEvaluator}.
 */
public class BuiltinEvaluator08 extends UnaryPlusEvaluator {
    public BuiltinEvaluator08(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
