/*
 * Casts a value to an Integer by converting it to a Number with toNumber and then narrowing it
 * with intValue.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The value as an int (numbers are truncated).
 */
public class IntCastEvaluator extends UnaryEvaluator {
    public IntCastEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    /**
     * For a Double, intValue truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
     */
    protected Object apply(Object value) throws KAON2Exception {
        return Integer.valueOf(toNumber(value).intValue());
    }
}
