/*
 * Represents a parse failure that carries only a message, and TermParser uses its shared static
 * count both as a tally and as a loop switch.
 */
package com.galvaro.datamodel.termparser;

import com.galvaro.exception.CompilerException;
import com.galvaro.obfuscation.ExcludePublicMembers;

@ExcludePublicMembers
public class ParseException extends CompilerException {

    private static final long serialVersionUID = 853208029636460785L;

    public static int count;

    public ParseException(String errorString) {
        super(errorString);
    }
}
