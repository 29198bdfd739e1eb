/*
 * Alias of ModuloEvaluator: -7 and 3 give 2, taking the divisor's sign, unlike the -1 from
 * ModFunctionEvaluator.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link ModuloEvaluator}.
 */
public class ModuloFunctionEvaluator extends ModuloEvaluator {
    public ModuloFunctionEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
