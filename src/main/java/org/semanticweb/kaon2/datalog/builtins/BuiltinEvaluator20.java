package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link PowerEvaluator}.
 */
public class BuiltinEvaluator20 extends PowerEvaluator {
    public BuiltinEvaluator20(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
