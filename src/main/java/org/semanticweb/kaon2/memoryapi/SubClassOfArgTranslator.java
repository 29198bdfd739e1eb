package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;

/**
 * The column of the superclass of {@link SubClassOf} axioms.
 */
class SubClassOfArgTranslator extends ArgumentTranslator {
    SubClassOfArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return single(((SubClassOf) axiom).getSuperDescription());
    }
}
