package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsLiteralWithFunctionSymbolEvaluator}.
 */
public class BuiltinEvaluator30 extends IsLiteralWithFunctionSymbolEvaluator {
    public BuiltinEvaluator30(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
