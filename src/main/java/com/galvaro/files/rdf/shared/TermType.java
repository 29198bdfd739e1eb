package com.galvaro.files.rdf.shared;

import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Kinds of RDF node terms, told apart by their function symbol and arity.
 */
public enum TermType {
    URI,
    BNODE,
    LITERAL,
    /** a URI or a blank node */
    RESOURCE;

    public boolean matches(Term term) {
        switch (this) {
        case URI:
            return hasSymbol(term, NFunctionSymbols.URI);
        case BNODE:
            return hasSymbol(term, NFunctionSymbols.BNODE);
        case LITERAL:
            return hasSymbol(term, NFunctionSymbols.LITERAL);
        default:
            return URI.matches(term) || BNODE.matches(term);
        }
    }

    static boolean hasSymbol(Term term, NFunctionSymbols symbol) {
        return term instanceof FunctionalTerm && term.getArity() == symbol.getArity()
                && symbol.getName().equals(String.valueOf(((FunctionalTerm) term).getFunctionSymbol()));
    }
}
