/*
 * Unary plus builtin: its one value goes through toNumber, and that number is the result, with no
 * change of sign.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Unary plus: the number itself.
 */
public class UnaryPlusEvaluator extends UnaryEvaluator {
    public UnaryPlusEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected Object apply(Object value) throws KAON2Exception {
        return toNumber(value);
    }
}
