package com.galvaro.files.rdf.shared;

import org.openrdf.model.URI;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.model.vocabulary.RDFS;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * The binary storage predicates that stand for one fixed RDF(S) property.
 */
public enum RdfPropertyPredicate {
    TYPE(NRDFPredicates.TYPE, RDF.TYPE),
    SUBCLASS(NRDFPredicates.SUBCLASS, RDFS.SUBCLASSOF),
    DOMAIN(NRDFPredicates.DOMAIN, RDFS.DOMAIN),
    RANGE(NRDFPredicates.RANGE, RDFS.RANGE);

    private final NRDFPredicates predicate;
    private final URI uri;

    private RdfPropertyPredicate(NRDFPredicates predicate, URI uri) {
        this.predicate = predicate;
        this.uri = uri;
    }

    public URI getURI() {
        return uri;
    }

    /**
     * @return the property of a storage predicate, or <code>null</code> if it stands for no fixed property
     */
    public static RdfPropertyPredicate getMapping(PredicateSymbol predicate) {
        for (RdfPropertyPredicate property : values())
            if (property.predicate.getPredicate().equals(predicate))
                return property;
        return null;
    }
}
