package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IntCastEvaluator}.
 */
public class BuiltinEvaluator59 extends IntCastEvaluator {
    public BuiltinEvaluator59(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
