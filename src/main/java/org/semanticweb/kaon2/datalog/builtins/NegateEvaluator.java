/*
 * Alias of NegationEvaluator that inherits its arithmetic negation and keeps both constructors,
 * the one taking an argument array and the one taking a single operand.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link NegationEvaluator}.
 */
public class NegateEvaluator extends NegationEvaluator {
    public NegateEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public NegateEvaluator(ExpressionEvaluator argument) throws KAON2Exception {
        super(argument);
    }
}
