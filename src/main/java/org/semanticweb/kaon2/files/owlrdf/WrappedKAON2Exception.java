package org.semanticweb.kaon2.files.owlrdf;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Carries a {@link KAON2Exception} through the SAX exceptions of the RDF/XML reader.
 */
public class WrappedKAON2Exception extends Exception {
    private static final long serialVersionUID = -6420339916620563305L;

    public WrappedKAON2Exception(KAON2Exception cause) {
        super(cause.getMessage(),cause);
    }
}
