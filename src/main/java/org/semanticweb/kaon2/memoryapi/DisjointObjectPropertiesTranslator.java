/*
 * Produces the column values for DisjointObjectProperties axioms from the object properties the
 * axiom declares pairwise disjoint.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;

/**
 * The column of the properties of {@link DisjointObjectProperties} axioms.
 */
class DisjointObjectPropertiesTranslator extends ArgumentTranslator {
    DisjointObjectPropertiesTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * The cast assumes only DisjointObjectProperties axioms reach this translator; any other axiom
     * type throws ClassCastException.
     */
    Object[] values(Axiom axiom) {
        return many(((DisjointObjectProperties) axiom).getObjectProperties());
    }
}
