package com.galvaro.files.rdf.shared;

import org.openrdf.model.URI;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.model.vocabulary.RDFS;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * The binary storage predicates that stand for one fixed RDF(S) property.
 */
public enum BuiltinFlags {
    TYPE(NRDFPredicates.TYPE, RDF.TYPE),
    SUBCLASS(NRDFPredicates.SUBCLASS, RDFS.SUBCLASSOF),
    DOMAIN(NRDFPredicates.DOMAIN, RDFS.DOMAIN),
    RANGE(NRDFPredicates.RANGE, RDFS.RANGE);

    private final NRDFPredicates predicate;
    private final URI uri;

    private BuiltinFlags(NRDFPredicates predicate, URI uri) {
        this.predicate = predicate;
        this.uri = uri;
    }

    public URI getURI() {
        return uri;
    }

    /**
     * @return the flag of a storage predicate, or <code>null</code> if it stands for no fixed property
     */
    public static BuiltinFlags getMapping(PredicateSymbol predicate) {
        for (BuiltinFlags flag : values())
            if (flag.predicate.getPredicate().equals(predicate))
                return flag;
        return null;
    }
}
