/*
 * Produces the column values for NegativeDataPropertyMember axioms from the target value that the
 * source individual is asserted not to have.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;

/**
 * The column of the target value of {@link NegativeDataPropertyMember} axioms.
 */
class NegativeDataPropertyMemberArg2Translator extends ArgumentTranslator {
    NegativeDataPropertyMemberArg2Translator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * The cast assumes only NegativeDataPropertyMember axioms reach this translator; any other
     * axiom type throws ClassCastException.
     */
    Object[] values(Axiom axiom) {
        return single(((NegativeDataPropertyMember) axiom).getTargetValue());
    }
}
