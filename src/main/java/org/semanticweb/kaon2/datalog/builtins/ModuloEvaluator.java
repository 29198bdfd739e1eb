/*
 * Binary modulo builtin whose result takes the divisor's sign; it has a long rule that checks the
 * divisor first and a double rule built on floor.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The modulo of the flooring division (the sign of the divisor).
 */
public class ModuloEvaluator extends ArithmeticEvaluator {
    public ModuloEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public ModuloEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }

    protected long apply(long a, long b) throws KAON2Exception {
        checkDivisor(b);
        // Math.floorMod rounds the quotient down, so floorMod(-7,3) is 2 and floorMod(7,-3) is -2.
        return Math.floorMod(a,b);
    }

    protected double apply(double a, double b) {
        // The same rule for doubles: -7-3*floor(-7/3) = -7-3*(-3) = 2; a zero divisor gives NaN
        // here rather than an exception.
        return a-b*Math.floor(a/b);
    }
}
