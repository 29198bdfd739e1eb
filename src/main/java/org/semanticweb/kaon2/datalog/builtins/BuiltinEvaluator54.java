package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link StringReplaceEvaluator}.
 */
public class BuiltinEvaluator54 extends StringReplaceEvaluator {
    public BuiltinEvaluator54(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
