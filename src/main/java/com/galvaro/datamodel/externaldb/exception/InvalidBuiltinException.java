package com.galvaro.datamodel.externaldb.exception;

import com.galvaro.exception.DataModelException;

/**
 * This exception is thrown when a built-in cannot be translated to SQL.
 */
public class InvalidBuiltinException extends DataModelException {

    private static final long serialVersionUID = 1L;

    public InvalidBuiltinException(String message) {
        super(message);
    }
}
