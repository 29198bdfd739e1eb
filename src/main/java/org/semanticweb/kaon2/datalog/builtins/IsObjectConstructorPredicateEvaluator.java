/*
 * Term-type test builtin that accepts non-constant functional terms whose function symbol object
 * is a Predicate.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether a term is a functional term whose function symbol is a predicate.
 */
public class IsObjectConstructorPredicateEvaluator extends TermTestEvaluator {
    public IsObjectConstructorPredicateEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected boolean test(Term term, Object[] values) throws KAON2Exception {
        // The symbol's type decides, not its name: a String symbol or a null symbol fails because
        // instanceof is false. IsPredicateEvaluator, by contrast, looks at a constant's value.
        return term instanceof FunctionalTerm && !(term instanceof Constant) && ((FunctionalTerm)term).getFunctionSymbol() instanceof Predicate;
    }
}
