package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link IsDateOrTimeEvaluator}.
 */
public class BuiltinEvaluator45 extends IsDateOrTimeEvaluator {
    public BuiltinEvaluator45(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
