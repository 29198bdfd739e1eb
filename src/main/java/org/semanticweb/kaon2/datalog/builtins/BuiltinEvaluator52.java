package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link StringLengthEvaluator}.
 */
public class BuiltinEvaluator52 extends StringLengthEvaluator {
    public BuiltinEvaluator52(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
