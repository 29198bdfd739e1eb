/*
 * Power builtin with an exact whole-number path using repeated squaring and a double path through
 * Math.pow; applyWhole sends negative whole exponents to the double path.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Power; whole numbers with a non-negative exponent give a whole result.
 */
public class PowerEvaluator extends ArithmeticEvaluator {
    public PowerEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected long apply(long a, long b) throws KAON2Exception {
        // A whole base with an exponent below zero has no whole result, so this path refuses it.
        if (b<0)
            throw new KAON2Exception("Negative exponent of a whole number");
        // Starting at 1 means any base raised to 0, including 0 itself, gives 1; products beyond
        // the long range wrap.
        long result=1;
        long base=a;
        long e=b;
        // Square-and-multiply, traced for 3^5: with e=5 the result becomes 3 and the base squares
        // to 9; with e=2 the base squares to 81; with e=1 the result becomes 3*81=243.
        while (e>0) {
            if ((e&1)!=0)
                result*=base;
            e>>=1;
            // This skips a final squaring whose value the loop would never use.
            if (e>0)
                base*=base;
        }
        return result;
    }

    protected double apply(double a, double b) {
        return Math.pow(a,b);
    }

    @Override
    protected Number applyWhole(long a, long b) throws KAON2Exception {
        // Negative exponents go to Math.pow, so 2 and -1 give 0.5 instead of the exception thrown
        // in apply.
        if (b<0)
            return Double.valueOf(Math.pow(a,b));
        return integral(apply(a,b));
    }
}
