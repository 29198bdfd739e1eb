package com.galvaro.datamodel.externaldb.exception;

import com.galvaro.exception.DataModelException;

/**
 * This exception is thrown when a connection to an external database source
 * cannot be opened or closed.
 */
public class ConnectionException extends DataModelException {

    private static final long serialVersionUID = 1L;

    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
