/*
 * Test builtin on one term: true when the term is null or is a constant whose value is null; any
 * other term gives false.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether a value is undefined (a constant without value).
 */
public class UndefinedTestEvaluator extends TermTestEvaluator {
    public UndefinedTestEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected boolean test(Term term, Object[] values) {
        // The null check comes first, so a missing term gives true without reaching the instanceof
        // test.
        return term==null || (term instanceof Constant && ((Constant)term).getValue()==null);
    }
}
