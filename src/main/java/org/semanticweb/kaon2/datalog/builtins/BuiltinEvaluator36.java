package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsCompoundTermEvaluator}.
 */
public class BuiltinEvaluator36 extends IsCompoundTermEvaluator {
    public BuiltinEvaluator36(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
