/*
 * Alias of SubtractionEvaluator that inherits all its behaviour and offers only the constructor
 * that takes an argument array.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link SubtractionEvaluator}.
 */
public class MinusFunctionEvaluator extends SubtractionEvaluator {
    public MinusFunctionEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
