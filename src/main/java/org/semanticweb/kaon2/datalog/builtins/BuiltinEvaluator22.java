package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link RootEvaluator}.
 */
public class BuiltinEvaluator22 extends RootEvaluator {
    public BuiltinEvaluator22(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
