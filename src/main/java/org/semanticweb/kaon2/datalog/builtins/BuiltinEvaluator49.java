package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link StringContainsEvaluator}.
 */
public class BuiltinEvaluator49 extends StringContainsEvaluator {
    public BuiltinEvaluator49(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
