/*
 * Subtraction builtin under a second name: both constructors pass straight to
 * SubtractionEvaluator, so its results and argument checks are the same.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link SubtractionEvaluator}.
 */
public class SubtractEvaluator extends SubtractionEvaluator {
    public SubtractEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public SubtractEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }
}
