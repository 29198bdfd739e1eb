package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsObjectAtomEvaluator}.
 */
public class BuiltinEvaluator43 extends IsObjectAtomEvaluator {
    public BuiltinEvaluator43(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
