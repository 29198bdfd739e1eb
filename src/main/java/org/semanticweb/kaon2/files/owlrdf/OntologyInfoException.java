package org.semanticweb.kaon2.files.owlrdf;

import org.xml.sax.SAXException;

/**
 * Stops reading a document as soon as its ontology URI is known.
 */
public class OntologyInfoException extends SAXException {
    private static final long serialVersionUID = 5838421771093307414L;

    public final String ontologyUri;

    public OntologyInfoException(String ontologyUri) {
        super(ontologyUri);
        this.ontologyUri=ontologyUri;
    }
}
