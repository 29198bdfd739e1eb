/*
 * Boolean builtin over two values: both are turned to text, and the result says whether the first
 * string holds the second anywhere.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether the first string contains the second.
 */
public class StringContainsEvaluator extends BinaryEvaluator {
    public StringContainsEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected Object apply(Object left, Object right) throws KAON2Exception {
        // An empty second string gives true, as String.contains does.
        return Boolean.valueOf(toText(left).contains(toText(right)));
    }
}
