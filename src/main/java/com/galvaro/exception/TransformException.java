package com.galvaro.exception;

/**
 * Signals that an ontology could not be transformed into another language.
 */
public class TransformException extends Exception {

    public TransformException(Throwable cause) {
        super(cause);
    }
}
