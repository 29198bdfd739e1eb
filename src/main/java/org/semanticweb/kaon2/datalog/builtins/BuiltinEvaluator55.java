package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link StringLowercaseEvaluator}.
 */
public class BuiltinEvaluator55 extends StringLowercaseEvaluator {
    public BuiltinEvaluator55(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
