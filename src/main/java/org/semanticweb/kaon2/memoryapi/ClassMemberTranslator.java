package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;

/**
 * The column of the class of {@link ClassMember} axioms.
 */
class ClassMemberTranslator extends ArgumentTranslator {
    ClassMemberTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return single(((ClassMember) axiom).getDescription());
    }
}
