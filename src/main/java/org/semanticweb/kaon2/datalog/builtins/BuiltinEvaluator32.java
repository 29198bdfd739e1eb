package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsFunctionalTermEvaluator}.
 */
public class BuiltinEvaluator32 extends IsFunctionalTermEvaluator {
    public BuiltinEvaluator32(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
