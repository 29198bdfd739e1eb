/*
 * Holds well-known RDF, RDFS and XSD names as pairs of namespace and local name. Each is given
 * either as a URI string or as a uri(namespace, localName) term built through RDFConstants.
 */
package com.galvaro.files.rdf.shared;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Well-known URIs as <code>uri(namespace, localName)</code> terms.
 */
public enum NURIConstants {
    TYPE(RDFConstants.RDF_NS, "type"),
    CLASS(RDFConstants.RDFS_NS, "Class"),
    SUB_CLASS_OF(RDFConstants.RDFS_NS, "subClassOf"),
    DOMAIN(RDFConstants.RDFS_NS, "domain"),
    RANGE(RDFConstants.RDFS_NS, "range"),
    LABEL(RDFConstants.RDFS_NS, "label"),
    COMMENT(RDFConstants.RDFS_NS, "comment"),
    XSD_INTEGER(RDFConstants.XSD_NS, "integer"),
    XSD_DOUBLE(RDFConstants.XSD_NS, "double");

    private final String namespace;
    private final String localName;
    /**
     * Null until the first getTerm call, which builds the term and keeps it for later calls.
     */
    private Term term;

    private NURIConstants(String namespace, String localName) {
        this.namespace = namespace;
        this.localName = localName;
    }

    /**
     * Plain concatenation works because the namespaces end in '#'; TYPE gives the RDF namespace
     * followed by "type".
     */
    public String getURI() {
        return namespace + localName;
    }

    public Term getTerm() {
        if (term == null)
            term = RDFConstants.uriTerm(namespace, localName);
        return term;
    }
}
