package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsUntypedTermEvaluator}.
 */
public class BuiltinEvaluator34 extends IsUntypedTermEvaluator {
    public BuiltinEvaluator34(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
