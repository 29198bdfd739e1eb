package com.galvaro.api.transform;

/**
 * An axiom could not be transformed; the transformation goes on with the next one.
 */
public class ProcessingException extends Exception {

    private static final long serialVersionUID = -1842410931256541213L;

    public ProcessingException(String message) {
        super(message);
    }
}
