package com.galvaro.exception;

/**
 * Signals a failed access to the database behind the extensional store.
 */
public class DatabaseException extends DataModelException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
