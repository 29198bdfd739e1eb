/*
 * Term-type test builtin that accepts terms with no arguments and also every constant.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether a term is simple (has no arguments).
 */
public class IsSimpleTermEvaluator extends TermTestEvaluator {
    public IsSimpleTermEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected boolean test(Term term, Object[] values) throws KAON2Exception {
        // For non-negative arities this is exactly the negation of IsCompoundTermEvaluator's test,
        // so each term passes exactly one of the two.
        return term.getArity()==0 || term instanceof Constant;
    }
}
