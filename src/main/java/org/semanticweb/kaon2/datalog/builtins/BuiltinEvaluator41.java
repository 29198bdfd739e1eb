package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsPositionWithArityEvaluator}.
 */
public class BuiltinEvaluator41 extends IsPositionWithArityEvaluator {
    public BuiltinEvaluator41(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
