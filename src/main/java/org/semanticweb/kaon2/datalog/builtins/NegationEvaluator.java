/*
 * Unary arithmetic negation that keeps whole numbers whole and turns any other number into a
 * negated Double.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Arithmetic negation.
 */
public class NegationEvaluator extends UnaryEvaluator {
    public NegationEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public NegationEvaluator(ExpressionEvaluator argument) throws KAON2Exception {
        super(argument);
    }

    protected Object apply(Object value) throws KAON2Exception {
        Number n=toNumber(value);
        // The (Object) cast keeps the conditional a reference expression, so a whole result is
        // never promoted to double; negating Long.MIN_VALUE as a long wraps back to itself.
        return isIntegral(n) ? integral(-n.longValue()) : (Object)Double.valueOf(-n.doubleValue());
    }
}
