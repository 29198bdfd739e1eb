package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsConstantTermEvaluator}.
 */
public class BuiltinEvaluator39 extends IsConstantTermEvaluator {
    public BuiltinEvaluator39(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
