/*
 * Implements the strict < comparison builtin by defining only the test on the int comparison
 * result.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The comparison <code>&lt;</code>.
 */
public class LessThanEvaluator extends ComparisonEvaluator {
    public LessThanEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public LessThanEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }

    /**
     * Zero fails here, unlike in LessOrEqualEvaluator: -1 gives true and 0 gives false.
     */
    protected boolean test(int comparison) {
        return comparison<0;
    }
}
