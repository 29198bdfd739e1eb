package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Base of the order comparisons; the result is a boolean.
 */
public abstract class ComparisonEvaluator extends BinaryEvaluator {
    public ComparisonEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public ComparisonEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }

    protected Object apply(Object left, Object right) throws KAON2Exception {
        return Boolean.valueOf(test(compareValues(left,right)));
    }

    /** @param comparison negative, zero or positive as the left value is less, equal or greater */
    protected abstract boolean test(int comparison);
}
