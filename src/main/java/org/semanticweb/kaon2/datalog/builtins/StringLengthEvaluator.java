/*
 * Builtin of one value that turns it to text and yields the length of that text as an Integer.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The length of a string.
 */
public class StringLengthEvaluator extends UnaryEvaluator {
    public StringLengthEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected Object apply(Object value) throws KAON2Exception {
        // length() counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts
        // as two.
        return Integer.valueOf(toText(value).length());
    }
}
