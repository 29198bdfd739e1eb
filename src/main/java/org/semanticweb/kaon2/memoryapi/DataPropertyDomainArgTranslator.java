/*
 * Supplies the domain of a data property domain axiom as its one value in this column, so this
 * column adds no extra row combinations.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;

/**
 * The column of the domain of {@link DataPropertyDomain} axioms.
 */
class DataPropertyDomainArgTranslator extends ArgumentTranslator {
    DataPropertyDomainArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * Axioms of any other type fail the cast here.
     */
    Object[] values(Axiom axiom) {
        return single(((DataPropertyDomain) axiom).getDomain());
    }
}
