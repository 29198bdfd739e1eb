package org.semanticweb.kaon2.extensionapi.formats;

/**
 * Thrown by a format handler that cannot read a document because it is not in its format.
 */
public class InvalidFormatException extends Exception {
    private static final long serialVersionUID = 4189625304927014735L;

    public InvalidFormatException() {
    }
}
