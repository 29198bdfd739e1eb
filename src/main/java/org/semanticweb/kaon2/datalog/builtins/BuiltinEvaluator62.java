package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link BooleanCastEvaluator}.
 */
public class BuiltinEvaluator62 extends BooleanCastEvaluator {
    public BuiltinEvaluator62(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
