/*
 * Supplies the target-individual column for negative object property assertions by taking that one
 * value from each axiom.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;

/**
 * The column of the target individual of {@link NegativeObjectPropertyMember} axioms.
 */
class NegativeObjectPropertyMemberArg2Translator extends ArgumentTranslator {
    NegativeObjectPropertyMemberArg2Translator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * The cast throws ClassCastException for any other axiom kind.
     */
    Object[] values(Axiom axiom) {
        return single(((NegativeObjectPropertyMember) axiom).getTargetIndividual());
    }
}
