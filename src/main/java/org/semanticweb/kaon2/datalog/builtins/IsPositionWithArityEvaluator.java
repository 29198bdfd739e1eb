/*
 * Term-type test builtin taking two arguments; it compares a term's arity with the number given in
 * values[0].
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether a term has the arity given by the second argument.
 */
public class IsPositionWithArityEvaluator extends TermTestEvaluator {
    public IsPositionWithArityEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments,2);
    }

    protected boolean test(Term term, Object[] values) throws KAON2Exception {
        // Variables always fail, even when their arity would match; the expected arity goes
        // through intValue, so a Double 2.7 becomes 2 before the comparison.
        return !(term instanceof Variable) && term.getArity()==toNumber(values[0]).intValue();
    }
}
