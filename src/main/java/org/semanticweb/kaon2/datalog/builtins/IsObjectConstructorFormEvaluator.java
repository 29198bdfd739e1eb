/*
 * Term-type test builtin that accepts non-constant functional terms with at least one argument.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether a term is in object-constructor form: a functional term with arguments.
 */
public class IsObjectConstructorFormEvaluator extends TermTestEvaluator {
    public IsObjectConstructorFormEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected boolean test(Term term, Object[] values) throws KAON2Exception {
        // This adds an arity check to IsFunctionalTermEvaluator's condition, so g() with arity 0
        // fails here but passes there, while f(a) passes both.
        return term instanceof FunctionalTerm && !(term instanceof Constant) && term.getArity()>0;
    }
}
