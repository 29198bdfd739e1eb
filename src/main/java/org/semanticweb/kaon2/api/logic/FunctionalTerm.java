package org.semanticweb.kaon2.api.logic;

/**
 * A term built from a function symbol and argument terms.
 */
public interface FunctionalTerm extends Term {
    Object getFunctionSymbol();
    int getArity();
    Term getArgument(int index);
    Term[] getArguments();
}
