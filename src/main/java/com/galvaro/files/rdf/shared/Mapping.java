package com.galvaro.files.rdf.shared;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The RDF(S) properties whose statements are stored in own binary predicates, with the predicate of
 * their inferred statements.
 */
public enum Mapping {
    TYPE(NURIConstants.TYPE, NRDFPredicates.TYPE_INF),
    SUBCLASS(NURIConstants.SUB_CLASS_OF, NRDFPredicates.SUBCLASS_INF),
    DOMAIN(NURIConstants.DOMAIN, NRDFPredicates.DOMAIN_INF),
    RANGE(NURIConstants.RANGE, NRDFPredicates.RANGE_INF);

    private final NURIConstants uri;
    private final NRDFPredicates inferred;

    private Mapping(NURIConstants uri, NRDFPredicates inferred) {
        this.uri = uri;
        this.inferred = inferred;
    }

    public Term getURITerm() {
        return uri.getTerm();
    }

    public PredicateSymbol getPredicateInferred() {
        return inferred.getPredicate();
    }

    /**
     * @param predicate a <code>uri(namespace, localName)</code> term
     * @return the mapping of the property, or <code>null</code>
     */
    public static Mapping getMapping(Term predicate) {
        for (Mapping mapping : values())
            if (mapping.getURITerm().equals(predicate))
                return mapping;
        return null;
    }
}
