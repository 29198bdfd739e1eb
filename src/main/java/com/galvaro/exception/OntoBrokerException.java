package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * General failure of the reasoner core.
 */
public class OntoBrokerException extends KAON2Exception {

    public OntoBrokerException(String message) {
        super(message);
    }
}
