/*
 * Multiplication builtin under a second name; its one constructor hands the arguments straight to
 * MultiplicationEvaluator.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link MultiplicationEvaluator}.
 */
public class TimesFunctionEvaluator extends MultiplicationEvaluator {
    public TimesFunctionEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }
}
