package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsLiteralExtendedWithFunctionSymbolEvaluator}.
 */
public class BuiltinEvaluator29 extends IsLiteralExtendedWithFunctionSymbolEvaluator {
    public BuiltinEvaluator29(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
