package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsPredicateEvaluator}.
 */
public class BuiltinEvaluator42 extends IsPredicateEvaluator {
    public BuiltinEvaluator42(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
