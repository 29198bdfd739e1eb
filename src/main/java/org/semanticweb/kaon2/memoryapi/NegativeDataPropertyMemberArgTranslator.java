/*
 * Produces the column values for NegativeDataPropertyMember axioms from the source individual, the
 * one asserted not to have the target value.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;

/**
 * The column of the source individual of {@link NegativeDataPropertyMember} axioms.
 */
class NegativeDataPropertyMemberArgTranslator extends ArgumentTranslator {
    NegativeDataPropertyMemberArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * The cast assumes only NegativeDataPropertyMember axioms reach this translator; any other
     * axiom type throws ClassCastException.
     */
    Object[] values(Axiom axiom) {
        return single(((NegativeDataPropertyMember) axiom).getSourceIndividual());
    }
}
