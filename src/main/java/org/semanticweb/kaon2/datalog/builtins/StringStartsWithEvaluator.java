/*
 * Boolean builtin over two values: both are turned to text, and the result is true when the first
 * string starts with the second.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether the first string starts with the second.
 */
public class StringStartsWithEvaluator extends BinaryEvaluator {
    public StringStartsWithEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected Object apply(Object left, Object right) throws KAON2Exception {
        // An empty prefix gives true, as String.startsWith does.
        return Boolean.valueOf(toText(left).startsWith(toText(right)));
    }
}
