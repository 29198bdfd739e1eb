package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;

/**
 * The column of the target value of {@link DataPropertyMember} axioms.
 */
class DataPropertyMemberArg2Translator extends ArgumentTranslator {
    DataPropertyMemberArg2Translator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return single(((DataPropertyMember) axiom).getTargetValue());
    }
}
