package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.apicore.owl.axioms.DataPropertyAttributeImpl;

/**
 * The column of the attribute type of {@link DataPropertyAttributeImpl} axioms.
 */
class DataPropertyAttributeArgTranslator extends ArgumentTranslator {
    DataPropertyAttributeArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return single(((DataPropertyAttributeImpl) axiom).getAttributeType());
    }
}
