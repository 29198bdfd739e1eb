package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsObjectConstructorPredicateEvaluator}.
 */
public class BuiltinEvaluator48 extends IsObjectConstructorPredicateEvaluator {
    public BuiltinEvaluator48(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
