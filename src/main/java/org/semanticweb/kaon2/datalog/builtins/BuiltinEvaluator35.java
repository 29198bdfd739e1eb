package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsObjectConstructorFormEvaluator}.
 */
public class BuiltinEvaluator35 extends IsObjectConstructorFormEvaluator {
    public BuiltinEvaluator35(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
