/*
 * Base of builtins over exactly one argument: evaluate reads that argument from the row as a value
 * or term, hands it to the subclass's apply and wraps the result as a constant term.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Base of the evaluators of one value.
 */
public abstract class UnaryEvaluator extends AbstractEvaluator {
    public UnaryEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        // Passing 1 as both bounds makes AbstractEvaluator check for exactly one argument.
        super(arguments,1,1);
    }

    public UnaryEvaluator(ExpressionEvaluator argument) throws KAON2Exception {
        // Wraps the single argument in an array so that both constructors share the count check of
        // the array form.
        this(new ExpressionEvaluator[] { argument });
    }

    public Term evaluate(Object[] row, ExpressionEvaluatorContext context) throws KAON2Exception {
        return constant(apply(valueOrTerm(0,row,context)));
    }

    protected abstract Object apply(Object value) throws KAON2Exception;
}
