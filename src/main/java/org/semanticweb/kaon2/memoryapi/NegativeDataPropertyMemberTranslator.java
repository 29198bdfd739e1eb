/*
 * Produces the column values for NegativeDataPropertyMember axioms from the data property named in
 * the negative assertion.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;

/**
 * The column of the property of {@link NegativeDataPropertyMember} axioms.
 */
class NegativeDataPropertyMemberTranslator extends ArgumentTranslator {
    NegativeDataPropertyMemberTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * The cast assumes only NegativeDataPropertyMember axioms reach this translator; any other
     * axiom type throws ClassCastException.
     */
    Object[] values(Axiom axiom) {
        return single(((NegativeDataPropertyMember) axiom).getDataProperty());
    }
}
