/*
 * Produces the column values for EquivalentDataProperties axioms from the data properties the
 * axiom declares equivalent.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;

/**
 * The column of the properties of {@link EquivalentDataProperties} axioms.
 */
class EquivalentDataPropertiesTranslator extends ArgumentTranslator {
    EquivalentDataPropertiesTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * The cast assumes only EquivalentDataProperties axioms reach this translator; any other axiom
     * type throws ClassCastException.
     */
    Object[] values(Axiom axiom) {
        return many(((EquivalentDataProperties) axiom).getDataProperties());
    }
}
