package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Signals a failure while writing a knowledge base to an external handler.
 */
public class IsExtendedKnowledgeBaseException extends KAON2Exception {

    public IsExtendedKnowledgeBaseException(Throwable cause) {
        super(cause);
    }
}
