package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link StringStartsWithEvaluator}.
 */
public class BuiltinEvaluator50 extends StringStartsWithEvaluator {
    public BuiltinEvaluator50(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
