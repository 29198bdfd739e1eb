package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link DivFunctionEvaluator}.
 */
public class BuiltinEvaluator18 extends DivFunctionEvaluator {
    public BuiltinEvaluator18(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
