package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsVariableEvaluator}.
 */
public class BuiltinEvaluator40 extends IsVariableEvaluator {
    public BuiltinEvaluator40(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
