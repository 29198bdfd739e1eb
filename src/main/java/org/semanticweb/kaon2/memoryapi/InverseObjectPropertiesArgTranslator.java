package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;

/**
 * The column of the second property of {@link InverseObjectProperties} axioms.
 */
class InverseObjectPropertiesArgTranslator extends ArgumentTranslator {
    InverseObjectPropertiesArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return single(((InverseObjectProperties) axiom).getSecond());
    }
}
