/*
 * Divides two numbers and keeps a whole result only when the whole-number division is exact.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Division; whole numbers give a whole result only where they divide evenly.
 */
public class DivisionEvaluator extends ArithmeticEvaluator {
    public DivisionEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public DivisionEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }

    protected long apply(long a, long b) throws KAON2Exception {
        checkDivisor(b);
        return a/b;
    }

    protected double apply(double a, double b) {
        return a/b;
    }

    @Override
    protected Number applyWhole(long a, long b) throws KAON2Exception {
        checkDivisor(b);
        if (a%b==0)
            return integral(a/b);
        return Double.valueOf((double)a/(double)b);
    }
}
