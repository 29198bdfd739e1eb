package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;

/**
 * The column of the individuals of {@link SameIndividual} axioms.
 */
class SameIndividualTranslator extends ArgumentTranslator {
    SameIndividualTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return many(((SameIndividual) axiom).getIndividuals());
    }
}
