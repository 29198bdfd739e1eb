package com.galvaro.api.flogic.exception;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This exception denotes that a concept was referenced as concept, but it is not contained in the ontology.
 */
public class NoSuchConceptException extends KAON2Exception {

    private static final long serialVersionUID = 7995470972118711462L;

    private String _concept;

    public static boolean invertKaon2Flag = false;

    public NoSuchConceptException(Term concept) {
        super(safeToString(concept));
        _concept = safeToString(concept);
    }

    /**
     * A null term yields null instead of throwing, so the exception can still be built; its
     * message and getConcept() are then null.
     */
    private static String safeToString(Term e) {
        if (e != null)
            return e.toString();
        return null;
    }

    public String getConcept() {
        return _concept;
    }
}
