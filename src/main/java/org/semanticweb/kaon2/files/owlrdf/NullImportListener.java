package org.semanticweb.kaon2.files.owlrdf;

import org.semanticweb.kaon2.util.InterruptFlag;
import org.xml.sax.SAXException;

/**
 * Reads a document only as far as needed to know its ontology URI and then stops it with an {@link OntologyInfoException}:
 * the subject of the ontology header, or else the base URI at the end of the document. Nothing is imported.
 */
public class NullImportListener implements OntologyHandler {
    protected final OwlRdfOntologyParser typeCollector;
    protected String baseUri;

    public NullImportListener() {
        typeCollector=new OwlRdfOntologyParser(null);
        try {
            typeCollector.initialize(InterruptFlag.NO_INTERRUPT,null,null);
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setBaseUri(String baseUri) {
        this.baseUri=baseUri;
    }

    public void namespaceMapping(String prefix, String namespace) {
    }

    public void resourceTriple(String subject, String predicate, String object) throws SAXException {
        typeCollector.resourceTriple(subject,predicate,object);
        if (typeCollector.ontologyNode!=null)
            throw new OntologyInfoException(typeCollector.ontologyNode.uri);
    }

    public void literalTriple(String subject, String predicate, String literal, String language, String type) {
    }

    public void endDocument() throws SAXException {
        if (baseUri!=null)
            throw new OntologyInfoException(baseUri);
    }
}
