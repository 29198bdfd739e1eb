/*
 * Term-type test builtin that accepts a non-constant functional term whose arity and function
 * symbol both match NFunctionSymbols.LITERAL.
 */
package org.semanticweb.kaon2.datalog.builtins;

import com.galvaro.files.rdf.shared.NFunctionSymbols;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Tests whether a term is a literal term (<code>literal(value, datatype)</code>).
 */
public class IsLiteralTermEvaluator extends TermTestEvaluator {
    public IsLiteralTermEvaluator(ExpressionEvaluator[] arguments) throws KAON2Exception {
        super(arguments);
    }

    protected boolean test(Term term, Object[] values) throws KAON2Exception {
        // The cheap type and arity checks come first, so the name comparison runs only on
        // candidates; String.equals is true only when the function symbol is a String with the
        // same characters as LITERAL's name.
        return term instanceof FunctionalTerm && !(term instanceof Constant) && term.getArity()==NFunctionSymbols.LITERAL.getArity()
                && NFunctionSymbols.LITERAL.getName().equals(((FunctionalTerm)term).getFunctionSymbol());
    }
}
