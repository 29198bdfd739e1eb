package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link DateCastEvaluator}.
 */
public class BuiltinEvaluator63 extends DateCastEvaluator {
    public BuiltinEvaluator63(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
