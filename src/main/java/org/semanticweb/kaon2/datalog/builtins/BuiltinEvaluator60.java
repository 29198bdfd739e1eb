package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link FloatCastEvaluator}.
 */
public class BuiltinEvaluator60 extends FloatCastEvaluator {
    public BuiltinEvaluator60(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
