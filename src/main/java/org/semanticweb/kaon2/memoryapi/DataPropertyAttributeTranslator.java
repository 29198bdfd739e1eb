/*
 * Supplies the data property of each attribute axiom as a single column value, which
 * AxiomTranslator places in the row and matches against the option under the key.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;

/**
 * The column of the property of {@link DataPropertyAttribute} axioms.
 */
class DataPropertyAttributeTranslator extends ArgumentTranslator {
    DataPropertyAttributeTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return single(((DataPropertyAttribute) axiom).getDataProperty());
    }
}
