package com.galvaro.files.rdf.shared;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Helpers for the arguments of the RDF storage predicates.
 */
public class NTupleBuilder {

    private NTupleBuilder() {
    }

    /**
     * @return whether the term is a <code>literal(value, languageOrDatatype)</code> term
     */
    public static boolean isLiteral(Term term) {
        return TermType.LITERAL.matches(term);
    }
}
