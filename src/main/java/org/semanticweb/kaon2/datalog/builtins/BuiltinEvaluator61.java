package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link DoubleCastEvaluator}.
 */
public class BuiltinEvaluator61 extends DoubleCastEvaluator {
    public BuiltinEvaluator61(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
