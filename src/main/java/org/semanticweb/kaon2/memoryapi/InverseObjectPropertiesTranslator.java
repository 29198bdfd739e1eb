package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;

/**
 * The column of the first property of {@link InverseObjectProperties} axioms.
 */
class InverseObjectPropertiesTranslator extends ArgumentTranslator {
    InverseObjectPropertiesTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return single(((InverseObjectProperties) axiom).getFirst());
    }
}
