package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link ExpEvaluator}.
 */
public class BuiltinEvaluator21 extends ExpEvaluator {
    public BuiltinEvaluator21(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
