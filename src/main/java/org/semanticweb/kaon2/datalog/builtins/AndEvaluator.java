/*
 * Alias of ConjunctionEvaluator under another name. Both constructors pass straight through, so
 * the right operand is still skipped when the left is false.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Same as {@link ConjunctionEvaluator}.
 */
public class AndEvaluator extends ConjunctionEvaluator {
    public AndEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public AndEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }
}
