package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link AbsEvaluator}.
 */
public class BuiltinEvaluator23 extends AbsEvaluator {
    public BuiltinEvaluator23(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
