/*
 * Builtin that joins the toText form of each of its values, in argument order, into one string.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The concatenation of the strings of its arguments.
 */
public class StringConcatEvaluator extends ValuesEvaluator {
    public StringConcatEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments,1,-1);
    }

    protected Object apply(Object[] values) throws KAON2Exception {
        // A StringBuffer collects the pieces so that the string is built once at the end rather
        // than concatenated for each argument.
        StringBuffer buffer=new StringBuffer();
        for (Object value : values)
            buffer.append(toText(value));
        return buffer.toString();
    }
}
