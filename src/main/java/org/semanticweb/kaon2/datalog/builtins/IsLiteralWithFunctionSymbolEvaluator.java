/*
 * Term-type test builtin taking two arguments; it accepts a non-constant functional term whose
 * function symbol, as text, equals the text of values[0].
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether a term is a functional term whose function symbol is the second argument.
 */
public class IsLiteralWithFunctionSymbolEvaluator extends TermTestEvaluator {
    public IsLiteralWithFunctionSymbolEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments,2);
    }

    protected boolean test(Term term, Object[] values) throws KAON2Exception {
        // String.valueOf turns the symbol into text and gives "null" for a null symbol; the match
        // is exact and case-sensitive, not a prefix test.
        return term instanceof FunctionalTerm && !(term instanceof Constant) && String.valueOf(((FunctionalTerm)term).getFunctionSymbol()).equals(toText(values[0]));
    }
}
