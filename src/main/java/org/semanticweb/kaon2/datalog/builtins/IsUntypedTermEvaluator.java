/*
 * Term-type test builtin that accepts constants whose value is a String, giving the same result as
 * IsStringEvaluator's test.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether a term is an untyped (string) constant.
 */
public class IsUntypedTermEvaluator extends TermTestEvaluator {
    public IsUntypedTermEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected boolean test(Term term, Object[] values) throws KAON2Exception {
        // This is written as one short-circuit expression, so the cast to Constant runs only after
        // the instanceof check has passed.
        return term instanceof Constant && ((Constant)term).getValue() instanceof String;
    }
}
