/*
 * Base of builtins over a counted list of arguments: evaluate reads each argument from the row, in
 * order, into a new array and wraps the subclass's result as a constant term.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Base of the functions over any number of values.
 */
public abstract class ValuesEvaluator extends AbstractEvaluator {
    protected ValuesEvaluator(ExpressionEvaluator[] arguments, int min, int max) throws KAON2Exception {
        // min and max bound the argument count; StringReplaceEvaluator, for example, passes 3 for
        // both.
        super(arguments,min,max);
    }

    public Term evaluate(Object[] row, ExpressionEvaluatorContext context) throws KAON2Exception {
        // A fresh array for each call, one slot per argument, so argument i is values[i] in apply.
        Object[] values=new Object[arguments.length];
        for (int i=0;i<values.length;i++)
            values[i]=valueOrTerm(i,row,context);
        return constant(apply(values));
    }

    protected abstract Object apply(Object[] values) throws KAON2Exception;
}
