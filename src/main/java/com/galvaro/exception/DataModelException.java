package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Signals an error in the data model: the storage, the rule program or the data they hold.
 */
public class DataModelException extends KAON2Exception {

    public DataModelException(String message) {
        super(message);
    }

    public DataModelException(Throwable cause) {
        super(cause);
    }

    public DataModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
