/*
 * Supplies the data property of a data property domain axiom as a single column value, so each
 * axiom contributes one value to this column.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;

/**
 * The column of the property of {@link DataPropertyDomain} axioms.
 */
class DataPropertyDomainTranslator extends ArgumentTranslator {
    DataPropertyDomainTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * Axioms of any other type fail the cast here.
     */
    Object[] values(Axiom axiom) {
        return single(((DataPropertyDomain) axiom).getDataProperty());
    }
}
