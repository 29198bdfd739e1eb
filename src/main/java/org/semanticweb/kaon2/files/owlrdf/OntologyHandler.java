package org.semanticweb.kaon2.files.owlrdf;

import org.xml.sax.SAXException;

/**
 * Receives the contents of an RDF document: its base URI, namespace declarations and triples.
 * Blank nodes arrive as URIs for which {@link RdfXmlParser#isGeneratedUri(String)} holds.
 */
public interface OntologyHandler {
    void setBaseUri(String baseUri) throws SAXException;
    void namespaceMapping(String prefix, String namespace) throws SAXException;
    void resourceTriple(String subject, String predicate, String object) throws SAXException;
    /** @param language the language tag or <code>null</code>; @param type the datatype URI or <code>null</code> */
    void literalTriple(String subject, String predicate, String literal, String language, String type) throws SAXException;
    void endDocument() throws SAXException;
}
