/*
 * Returns the same term on every row, ignoring both the row and the context. toString prints that
 * term, so it appears inside an operator's printed form.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * A constant term of an expression.
 */
public class ConstantEvaluator implements ExpressionEvaluator {
    protected final Term term;

    public ConstantEvaluator(Term term) {
        this.term=term;
    }

    public Term evaluate(Object[] row, ExpressionEvaluatorContext context) {
        return term;
    }

    @Override
    public String toString() {
        return String.valueOf(term);
    }
}
