package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link PlusFunctionEvaluator}.
 */
public class BuiltinEvaluator15 extends PlusFunctionEvaluator {
    public BuiltinEvaluator15(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
