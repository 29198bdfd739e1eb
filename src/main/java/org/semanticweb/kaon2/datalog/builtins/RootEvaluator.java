/*
 * Root builtin taking one or two values: the square root, or the n-th root computed as x to the
 * power 1/n.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The square root, or with a second argument the n-th root.
 */
public class RootEvaluator extends ValuesEvaluator {
    public RootEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments,1,2);
    }

    protected Object apply(Object[] values) throws KAON2Exception {
        double x=toNumber(values[0]).doubleValue();
        if (values.length==1)
            return Double.valueOf(Math.sqrt(x));
        double n=toNumber(values[1]).doubleValue();
        // A degree of 0 would mean the power 1/0, so it is rejected.
        if (n==0)
            throw new KAON2Exception("Root of degree 0");
        // Odd degrees, including negative ones such as -3, take a negative radicand by rooting its
        // absolute value and negating, so x=-8 and n=3 give -2; even or fractional degrees pass
        // negatives to Math.pow, which gives NaN.
        return Double.valueOf(x<0 && Math.abs(n%2)==1 ? -Math.pow(-x,1/n) : Math.pow(x,1/n));
    }
}
