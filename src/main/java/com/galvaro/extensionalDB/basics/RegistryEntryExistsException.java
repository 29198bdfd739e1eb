/*
 * Checked exception whose four constructors hand an optional message and cause straight to
 * Exception, so callers must catch or declare it.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;

@ExcludePublicMembers
public class RegistryEntryExistsException extends Exception {

    /**
     * Leaves both the message and the cause null.
     */
    public RegistryEntryExistsException() {
        super();
    }

    /**
     * @param message
     */
    public RegistryEntryExistsException( String message ) {
        super( message );
    }

    /**
     * @param cause
     */
    public RegistryEntryExistsException( Throwable cause ) {
        super( cause );
    }

    /**
     * @param message
     * @param cause
     */
    public RegistryEntryExistsException( String message, Throwable cause ) {
        super( message, cause );
    }

    public static void main( String[] args ) {

    }

}
