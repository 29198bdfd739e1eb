/*
 * Computes e raised to its value and returns a Double even for whole-number input. For example, 0
 * gives 1.0, and a non-numeric value throws from toNumber.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The exponential function.
 */
public class ExpEvaluator extends UnaryEvaluator {
    public ExpEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected Object apply(Object value) throws KAON2Exception {
        return Double.valueOf(Math.exp(toNumber(value).doubleValue()));
    }
}
