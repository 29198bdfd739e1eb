package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * A call of a function that has no evaluator of its own (registered by <code>ExpressionParser2.registerFallback</code>):
 * it evaluates to the functional term of the function name over the argument values.
 */
public class FunctionEvaluator extends AbstractEvaluator {
    /** The name the function was called by (set by the parser). */
    public String functionName;

    public FunctionEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments,0,-1);
    }

    public Term evaluate(Object[] row, ExpressionEvaluatorContext context) throws KAON2Exception {
        Term[] values=new Term[arguments.length];
        for (int i=0;i<values.length;i++)
            values[i]=term(i,row,context);
        return KAON2Manager.factory().functionalTerm(functionName,values);
    }
}
