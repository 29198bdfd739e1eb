/*
 * Builtin of one value that turns it to text and yields that text in lower case.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A string in lower case.
 */
public class StringLowercaseEvaluator extends UnaryEvaluator {
    public StringLowercaseEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected Object apply(Object value) throws KAON2Exception {
        // toLowerCase() without a locale argument follows the JVM's default locale, so results can
        // differ between machines.
        return toText(value).toLowerCase();
    }
}
