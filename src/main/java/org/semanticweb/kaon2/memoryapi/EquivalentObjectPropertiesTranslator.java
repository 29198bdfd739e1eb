/*
 * Produces the column values for EquivalentObjectProperties axioms from the object properties the
 * axiom declares equivalent.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;

/**
 * The column of the properties of {@link EquivalentObjectProperties} axioms.
 */
class EquivalentObjectPropertiesTranslator extends ArgumentTranslator {
    EquivalentObjectPropertiesTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * The cast assumes only EquivalentObjectProperties axioms reach this translator; any other
     * axiom type throws ClassCastException.
     */
    Object[] values(Axiom axiom) {
        return many(((EquivalentObjectProperties) axiom).getObjectProperties());
    }
}
