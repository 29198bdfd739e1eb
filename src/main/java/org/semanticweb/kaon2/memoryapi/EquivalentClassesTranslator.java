/*
 * Produces the column values for EquivalentClasses axioms from the class descriptions the axiom
 * declares equivalent.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;

/**
 * The column of the classes of {@link EquivalentClasses} axioms.
 */
class EquivalentClassesTranslator extends ArgumentTranslator {
    EquivalentClassesTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * The cast assumes only EquivalentClasses axioms reach this translator; any other axiom type
     * throws ClassCastException.
     */
    Object[] values(Axiom axiom) {
        return many(((EquivalentClasses) axiom).getDescriptions());
    }
}
