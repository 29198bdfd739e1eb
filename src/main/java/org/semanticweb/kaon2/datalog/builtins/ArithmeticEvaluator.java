/*
 * Converts both operand values to numbers and dispatches to the long or double form of the
 * operation that each subclass supplies.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Base of the binary arithmetic operations: whole numbers stay whole, any other number is computed as a double.
 */
public abstract class ArithmeticEvaluator extends BinaryEvaluator {
    public ArithmeticEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public ArithmeticEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }

    protected Object apply(Object left, Object right) throws KAON2Exception {
        Number a=toNumber(left);
        Number b=toNumber(right);
        // The long form is used only when both values are whole numbers. For example, 7 and 2 go
        // to apply(long,long), while 7 and 2.0 go to apply(double,double) and give a Double.
        if (isIntegral(a) && isIntegral(b))
            return applyWhole(a.longValue(),b.longValue());
        return Double.valueOf(apply(a.doubleValue(),b.doubleValue()));
    }

    /**
     * Subclasses override this to change whole-number results, as division does. By default the
     * result is narrowed to Integer where it fits.
     */
    protected Number applyWhole(long a, long b) throws KAON2Exception {
        return integral(apply(a,b));
    }

    protected abstract long apply(long a, long b) throws KAON2Exception;

    protected abstract double apply(double a, double b);

    /**
     * Only the whole-number forms call this check. Double division follows IEEE rules and gives
     * infinity or NaN instead of throwing.
     */
    protected static void checkDivisor(long b) throws KAON2Exception {
        if (b==0)
            throw new KAON2Exception("Division by zero");
    }
}
