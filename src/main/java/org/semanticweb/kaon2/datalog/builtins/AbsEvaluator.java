/*
 * Returns the absolute value of its single argument and keeps whole numbers whole, so -7 gives
 * Integer 7 and -2.5 gives Double 2.5.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The absolute value.
 */
public class AbsEvaluator extends UnaryEvaluator {
    public AbsEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected Object apply(Object value) throws KAON2Exception {
        Number n=toNumber(value);
        return isIntegral(n) ? integral(Math.abs(n.longValue())) : (Object)Double.valueOf(Math.abs(n.doubleValue()));
    }
}
