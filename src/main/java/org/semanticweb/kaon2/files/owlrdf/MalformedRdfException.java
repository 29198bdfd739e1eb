package org.semanticweb.kaon2.files.owlrdf;

import org.xml.sax.SAXParseException;

/**
 * Thrown when a document is not XML at all (it breaks before its first element), so it is not of the RDF/XML format.
 */
public class MalformedRdfException extends SAXParseException {
    private static final long serialVersionUID = -2049536131744310467L;

    public MalformedRdfException(String message, String publicId, String systemId, int lineNumber, int columnNumber, Exception cause) {
        super(message,publicId,systemId,lineNumber,columnNumber,cause);
    }
}
