/*
 * Implements the >= comparison builtin by defining only the rule that turns an int comparison
 * result into true or false.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The comparison <code>&gt;=</code>.
 */
public class GreaterOrEqualEvaluator extends ComparisonEvaluator {
    public GreaterOrEqualEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public GreaterOrEqualEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }

    /**
     * Only the sign of the comparison matters: 0 or any positive value passes, so 0 gives true and
     * -3 gives false.
     */
    protected boolean test(int comparison) {
        return comparison>=0;
    }
}
