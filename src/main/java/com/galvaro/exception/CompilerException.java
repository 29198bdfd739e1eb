package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Signals that a source text could not be compiled into axioms.
 */
public class CompilerException extends DataModelException {

    public CompilerException(String message) {
        super(message);
    }

    public CompilerException(Throwable cause) {
        super(cause);
    }
}
