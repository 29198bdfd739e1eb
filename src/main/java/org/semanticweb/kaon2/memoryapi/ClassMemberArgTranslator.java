package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;

/**
 * The column of the individual of {@link ClassMember} axioms.
 */
class ClassMemberArgTranslator extends ArgumentTranslator {
    ClassMemberArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return single(((ClassMember) axiom).getIndividual());
    }
}
