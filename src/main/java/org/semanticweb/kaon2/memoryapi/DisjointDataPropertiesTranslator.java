/*
 * Produces the column values for DisjointDataProperties axioms from the data properties the axiom
 * declares pairwise disjoint.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;

/**
 * The column of the properties of {@link DisjointDataProperties} axioms.
 */
class DisjointDataPropertiesTranslator extends ArgumentTranslator {
    DisjointDataPropertiesTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * The cast assumes only DisjointDataProperties axioms reach this translator; any other axiom
     * type throws ClassCastException.
     */
    Object[] values(Axiom axiom) {
        return many(((DisjointDataProperties) axiom).getDataProperties());
    }
}
