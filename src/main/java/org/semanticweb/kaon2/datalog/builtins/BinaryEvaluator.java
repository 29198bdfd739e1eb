/*
 * Fixes the argument count at exactly two and evaluates both sides on the row before passing their
 * values to apply.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Base of the evaluators of two values.
 */
public abstract class BinaryEvaluator extends AbstractEvaluator {
    public BinaryEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments,2,2);
    }

    /**
     * Packs the two sides into an array, so both constructors go through the same count check.
     */
    public BinaryEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        this(new ExpressionEvaluator[] { left,right });
    }

    public Term evaluate(Object[] row, ExpressionEvaluatorContext context) throws KAON2Exception {
        // Both operands are evaluated, left first, before apply runs. Subclasses that must skip
        // the right side override evaluate.
        return constant(apply(valueOrTerm(0,row,context),valueOrTerm(1,row,context)));
    }

    protected abstract Object apply(Object left, Object right) throws KAON2Exception;
}
