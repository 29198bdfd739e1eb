/*
 * Computes logical OR over two values, each converted to a truth value.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Logical disjunction (the right side is evaluated only while needed).
 */
public class DisjunctionEvaluator extends BinaryEvaluator {
    public DisjunctionEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    public DisjunctionEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) throws KAON2Exception {
        super(left,right);
    }

    @Override
    public Term evaluate(Object[] row, ExpressionEvaluatorContext context) throws KAON2Exception {
        // If the left value converts to true, the result is true and the right sub-expression is
        // never evaluated. Otherwise the result is the right value's truth, so false with "TRUE"
        // gives true.
        if (toBoolean(valueOrTerm(0,row,context))==true)
            return constant(Boolean.valueOf(true));
        return constant(Boolean.valueOf(toBoolean(valueOrTerm(1,row,context))));
    }

    /**
     * evaluate above does not call this. It combines two values that have already been evaluated.
     */
    protected Object apply(Object left, Object right) throws KAON2Exception {
        return Boolean.valueOf(toBoolean(left) || toBoolean(right));
    }
}
