package com.galvaro.api.rewriter;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when an axiom cannot be turned into the form a rewriter needs (e.g. into internal rules).
 */
public class AxiomNotTransformableException extends KAON2Exception {
    private static final long serialVersionUID = 1L;

    public AxiomNotTransformableException(Axiom axiom) {
        super("Axiom cannot be transformed: " + axiom);
    }
}
