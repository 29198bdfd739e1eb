package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsIntOrDecimalEvaluator}.
 */
public class BuiltinEvaluator44 extends IsIntOrDecimalEvaluator {
    public BuiltinEvaluator44(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
