/*
 * Unary logical negation builtin that yields a Boolean.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Logical negation.
 */
public class NotEvaluator extends UnaryEvaluator {
    public NotEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public NotEvaluator(ExpressionEvaluator argument) throws KAON2Exception {
        super(argument);
    }

    protected Object apply(Object value) throws KAON2Exception {
        // The operand is first turned into a boolean by toBoolean, so any value that toBoolean
        // accepts can be negated here.
        return Boolean.valueOf(!toBoolean(value));
    }
}
