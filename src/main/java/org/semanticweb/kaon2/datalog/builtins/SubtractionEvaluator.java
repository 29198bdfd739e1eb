/*
 * Supplies ArithmeticEvaluator with the long and double forms of left minus right, from either an
 * argument array or two separate evaluators.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Subtraction.
 */
public class SubtractionEvaluator extends ArithmeticEvaluator {
    public SubtractionEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public SubtractionEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }

    protected long apply(long a, long b) throws KAON2Exception {
        // Long subtraction wraps on overflow without error; for example, Long.MIN_VALUE-1 gives
        // Long.MAX_VALUE.
        return a-b;
    }

    protected double apply(double a, double b) {
        return a-b;
    }
}
