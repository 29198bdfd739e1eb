package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Replaces every occurrence of the second string in the first with the third.
 */
public class StringReplaceEvaluator extends ValuesEvaluator {
    public StringReplaceEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments,3,3);
    }

    protected Object apply(Object[] values) throws KAON2Exception {
        return toText(values[0]).replace(toText(values[1]),toText(values[2]));
    }
}
