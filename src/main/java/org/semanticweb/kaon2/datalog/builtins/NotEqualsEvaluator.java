/*
 * Alias of NotEqualToEvaluator that inherits its negated equalValues rule and keeps both the array
 * constructor and the two-operand constructor.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link NotEqualToEvaluator}.
 */
public class NotEqualsEvaluator extends NotEqualToEvaluator {
    public NotEqualsEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public NotEqualsEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }
}
