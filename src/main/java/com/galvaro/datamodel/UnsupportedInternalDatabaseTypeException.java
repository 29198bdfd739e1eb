package com.galvaro.datamodel;

import com.galvaro.exception.DataModelException;
import com.galvaro.obfuscation.ExcludePublicMembers;

/**
 * This exception is thrown when storing or querying data with an unsupported
 * database type.
 */
@ExcludePublicMembers
public class UnsupportedInternalDatabaseTypeException extends DataModelException {
    private final static String ERROR_CODE = decodeString("".toCharArray()); //$NON-NLS-1$

    private static final String MESSAGE_PREFIX = decodeString("".toCharArray()); //$NON-NLS-1$
    private static final String MESSAGE_SUFFIX = decodeString("".toCharArray()); //$NON-NLS-1$

    /**
     * UID for java serializer.
     */
    private static final long serialVersionUID = 8041186489476339891L;

    /**
     * Creates a new Exception.
     * 
     * @param details
     *            details on how the database type was unsupported
     */
    public UnsupportedInternalDatabaseTypeException(String details) {
        super(MESSAGE_PREFIX + details + MESSAGE_SUFFIX);
    }

    /**
     * Returns the Error Code
     * 
     * @return the Error Code
     */
    public String getErrorCode() {
        return UnsupportedInternalDatabaseTypeException.ERROR_CODE;
    }

    /**
     * Xors the given char array with a repeating five value key and creates
     * an interned String from it.
     * 
     * @param toDecode
     *            the char array to decode
     * @return the decoded string
     */
    private static String decodeString(char[] toDecode) {
        char[] chars = toDecode;
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 71; break;
                case 1: chars[i] ^= 116; break;
                case 2: chars[i] ^= 102; break;
                case 3: chars[i] ^= 40; break;
                default: chars[i] ^= 35; break;
            }
        }
        return new String(toDecode).intern();
    }
}
