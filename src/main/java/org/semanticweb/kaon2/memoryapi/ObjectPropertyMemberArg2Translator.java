package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;

/**
 * The column of the target individual of {@link ObjectPropertyMember} axioms.
 */
class ObjectPropertyMemberArg2Translator extends ArgumentTranslator {
    ObjectPropertyMemberArg2Translator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return single(((ObjectPropertyMember) axiom).getTargetIndividual());
    }
}
