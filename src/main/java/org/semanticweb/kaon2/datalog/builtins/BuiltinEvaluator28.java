package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link TypeTestEvaluator}.
 */
public class BuiltinEvaluator28 extends TypeTestEvaluator {
    public BuiltinEvaluator28(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
