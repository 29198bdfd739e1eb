package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link StringUppercaseEvaluator}.
 */
public class BuiltinEvaluator56 extends StringUppercaseEvaluator {
    public BuiltinEvaluator56(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
