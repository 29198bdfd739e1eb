package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;

/**
 * The column of the source individual of {@link DataPropertyMember} axioms.
 */
class DataPropertyMemberArgTranslator extends ArgumentTranslator {
    DataPropertyMemberArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return single(((DataPropertyMember) axiom).getSourceIndividual());
    }
}
