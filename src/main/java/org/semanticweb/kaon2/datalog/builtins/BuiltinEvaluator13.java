package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link RemainderEvaluator}.
 */
public class BuiltinEvaluator13 extends RemainderEvaluator {
    public BuiltinEvaluator13(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
