/*
 * Binary inequality builtin that yields a Boolean.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Inequality of two values (numbers by value).
 */
public class NotEqualToEvaluator extends BinaryEvaluator {
    public NotEqualToEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public NotEqualToEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }

    protected Object apply(Object left, Object right) throws KAON2Exception {
        // This is the plain negation of equalValues, so it is true exactly when that shared rule
        // finds the two values different.
        return Boolean.valueOf(!equalValues(left,right));
    }
}
