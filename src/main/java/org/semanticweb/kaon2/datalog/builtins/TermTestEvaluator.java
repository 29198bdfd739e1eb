package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Base of the tests on the form of a term; the further arguments (if any) are values and the result is a boolean.
 */
public abstract class TermTestEvaluator extends AbstractEvaluator {
    public TermTestEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        this(arguments,1);
    }

    protected TermTestEvaluator(ExpressionEvaluator[] arguments, int count) throws KAON2Exception {
        super(arguments,count,count);
    }

    public Term evaluate(Object[] row, ExpressionEvaluatorContext context) throws KAON2Exception {
        Object[] values=new Object[arguments.length-1];
        for (int i=0;i<values.length;i++)
            values[i]=valueOrTerm(i+1,row,context);
        return constant(Boolean.valueOf(test(term(0,row,context),values)));
    }

    protected abstract boolean test(Term term, Object[] values) throws KAON2Exception;
}
