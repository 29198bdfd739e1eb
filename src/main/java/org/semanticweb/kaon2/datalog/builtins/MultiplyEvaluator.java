/*
 * Alias of MultiplicationEvaluator that inherits its long and double rules, including the wrap on
 * long overflow, and keeps both the array constructor and the two-operand constructor.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link MultiplicationEvaluator}.
 */
public class MultiplyEvaluator extends MultiplicationEvaluator {
    public MultiplyEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public MultiplyEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }
}
