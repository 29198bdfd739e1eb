package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsOptionalTermEvaluator}.
 */
public class BuiltinEvaluator33 extends IsOptionalTermEvaluator {
    public BuiltinEvaluator33(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
