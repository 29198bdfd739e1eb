/*
 * Binary remainder builtin for truncating division, with rules for long and double operands.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The remainder of the truncating division (the sign of the dividend).
 */
public class RemainderEvaluator extends ArithmeticEvaluator {
    public RemainderEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected long apply(long a, long b) throws KAON2Exception {
        checkDivisor(b);
        // checkDivisor runs on the divisor first; Java's % keeps the dividend's sign, so -7%3 is
        // -1 and 7%-3 is 1.
        return a%b;
    }

    protected double apply(double a, double b) {
        // For doubles a zero divisor gives NaN instead of an exception.
        return a%b;
    }
}
