/*
 * Alias of AdditionEvaluator that inherits its behaviour and offers only the constructor that
 * takes an argument array.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link AdditionEvaluator}.
 */
public class PlusFunctionEvaluator extends AdditionEvaluator {
    public PlusFunctionEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
