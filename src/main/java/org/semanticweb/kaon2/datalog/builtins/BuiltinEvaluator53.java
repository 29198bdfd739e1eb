package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link StringConcatEvaluator}.
 */
public class BuiltinEvaluator53 extends StringConcatEvaluator {
    public BuiltinEvaluator53(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
