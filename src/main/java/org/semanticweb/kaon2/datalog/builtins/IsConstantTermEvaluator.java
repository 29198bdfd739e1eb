/*
 * Term-type test builtin that accepts exactly the terms that are Constant instances.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether a term is a constant.
 */
public class IsConstantTermEvaluator extends TermTestEvaluator {
    public IsConstantTermEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    /**
     * Only the term's type is checked, so a constant with a null value still passes, unlike in
     * IsLiteralEvaluator's test.
     */
    protected boolean test(Term term, Object[] values) throws KAON2Exception {
        return term instanceof Constant;
    }
}
