/*
 * Supplies the data property of a data property range axiom as one column value, used by
 * AxiomTranslator to build rows and filter queries.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;

/**
 * The column of the property of {@link DataPropertyRange} axioms.
 */
class DataPropertyRangeTranslator extends ArgumentTranslator {
    DataPropertyRangeTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * Axioms of any other type fail the cast here.
     */
    Object[] values(Axiom axiom) {
        return single(((DataPropertyRange) axiom).getDataProperty());
    }
}
