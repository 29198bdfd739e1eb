package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsSimpleTermEvaluator}.
 */
public class BuiltinEvaluator38 extends IsSimpleTermEvaluator {
    public BuiltinEvaluator38(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
