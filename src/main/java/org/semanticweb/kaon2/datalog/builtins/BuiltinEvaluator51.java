package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link StringEndsWithEvaluator}.
 */
public class BuiltinEvaluator51 extends StringEndsWithEvaluator {
    public BuiltinEvaluator51(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
