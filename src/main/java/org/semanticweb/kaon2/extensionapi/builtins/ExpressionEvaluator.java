package org.semanticweb.kaon2.extensionapi.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A node of a parsed builtin expression. Evaluating it on a row gives a term (a constant for data values).
 */
public interface ExpressionEvaluator {
    /**
     * Evaluates this expression.
     *
     * @param row the values of the current row (terms or plain objects); argument references index into it
     * @param context the context of the evaluation (may be <code>null</code>)
     * @return the value as a term
     */
    Term evaluate(Object[] row, ExpressionEvaluatorContext context) throws KAON2Exception;
}
