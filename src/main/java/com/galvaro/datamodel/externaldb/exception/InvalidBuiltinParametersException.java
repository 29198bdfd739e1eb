package com.galvaro.datamodel.externaldb.exception;

import com.galvaro.exception.DataModelException;

/**
 * This exception is thrown when the arguments of a built-in do not fit the
 * built-in, so that it cannot be translated to SQL.
 */
public class InvalidBuiltinParametersException extends DataModelException {

    private static final long serialVersionUID = 1L;

    /**
     * @param builtinName the name of the built-in
     * @param builtinArity the arity of the built-in
     */
    public InvalidBuiltinParametersException(String builtinName, int builtinArity) {
        super(builtinName + "/" + builtinArity);
    }
}
