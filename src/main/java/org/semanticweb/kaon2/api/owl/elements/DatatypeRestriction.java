package org.semanticweb.kaon2.api.owl.elements;

/**
 * A data range restricted by a facet.
 */
public interface DatatypeRestriction extends DataRange {
    DataRange getDataRange();

    /**
     * A restricting facet.
     */
    enum Facet { }
}
