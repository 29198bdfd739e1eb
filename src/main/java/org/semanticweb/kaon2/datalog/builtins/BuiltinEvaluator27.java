package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link UndefinedTestEvaluator}.
 */
public class BuiltinEvaluator27 extends UndefinedTestEvaluator {
    public BuiltinEvaluator27(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
