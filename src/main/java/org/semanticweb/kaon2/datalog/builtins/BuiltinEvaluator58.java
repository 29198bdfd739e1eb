package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link StringCastEvaluator}.
 */
public class BuiltinEvaluator58 extends StringCastEvaluator {
    public BuiltinEvaluator58(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
