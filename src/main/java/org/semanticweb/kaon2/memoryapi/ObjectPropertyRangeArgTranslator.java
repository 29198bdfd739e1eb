/*
 * Supplies the range column of object property range axioms, taken from each axiom.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;

/**
 * The column of the range of {@link ObjectPropertyRange} axioms.
 */
class ObjectPropertyRangeArgTranslator extends ArgumentTranslator {
    ObjectPropertyRangeArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * The range is handed to single; any other axiom kind fails the cast.
     */
    Object[] values(Axiom axiom) {
        return single(((ObjectPropertyRange) axiom).getRange());
    }
}
