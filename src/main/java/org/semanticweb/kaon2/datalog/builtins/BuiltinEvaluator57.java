package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link StringCompareEvaluator}.
 */
public class BuiltinEvaluator57 extends StringCompareEvaluator {
    public BuiltinEvaluator57(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
