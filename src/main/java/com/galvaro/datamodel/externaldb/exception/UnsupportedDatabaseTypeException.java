package com.galvaro.datamodel.externaldb.exception;

import com.galvaro.exception.DataModelException;

/**
 * This exception is thrown when a connection to an external database source of
 * an unsupported type is requested.
 */
public class UnsupportedDatabaseTypeException extends DataModelException {

    private static final long serialVersionUID = 1L;

    /**
     * @param type the database type that is not supported
     */
    public UnsupportedDatabaseTypeException(String type) {
        super(type);
    }
}
