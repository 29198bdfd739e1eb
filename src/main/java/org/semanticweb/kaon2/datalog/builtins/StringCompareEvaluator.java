/*
 * Binary builtin that compares the toText forms of two values and returns -1, 0 or 1 as an
 * Integer.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Compares two strings: -1, 0 or 1.
 */
public class StringCompareEvaluator extends BinaryEvaluator {
    public StringCompareEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected Object apply(Object left, Object right) throws KAON2Exception {
        // compareTo orders by UTF-16 code unit, so "Z" sorts before "a"; signum reduces the
        // difference to its sign.
        return Integer.valueOf(Integer.signum(toText(left).compareTo(toText(right))));
    }
}
