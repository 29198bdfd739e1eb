/*
 * Checked exception of the ontology API; each constructor passes its message, its cause or both
 * straight to Exception.
 */
package org.semanticweb.kaon2.api;

/**
 * The exception thrown by the ontology API.
 */
public class KAON2Exception extends Exception {

    private static final long serialVersionUID = -4318226011963428925L;

    public KAON2Exception(String message) {
        super(message);
    }

    public KAON2Exception(String message, Throwable cause) {
        super(message, cause);
    }

    public KAON2Exception(Throwable cause) {
        super(cause);
    }
}
