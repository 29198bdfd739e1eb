/*
 * Term-type test builtin that accepts constants whose value is a Predicate object.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether a term stands for a predicate: a constant holding a predicate.
 */
public class IsPredicateEvaluator extends TermTestEvaluator {
    public IsPredicateEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected boolean test(Term term, Object[] values) throws KAON2Exception {
        // The && short-circuits, so the cast runs only on constants; a null or non-Predicate value
        // fails, and functional terms with a Predicate symbol are left to
        // IsObjectConstructorPredicateEvaluator.
        return term instanceof Constant && ((Constant)term).getValue() instanceof Predicate;
    }
}
