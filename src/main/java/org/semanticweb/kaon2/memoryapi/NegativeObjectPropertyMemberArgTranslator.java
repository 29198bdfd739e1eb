/*
 * Supplies the source-individual column for negative object property assertions, one value per
 * axiom.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;

/**
 * The column of the source individual of {@link NegativeObjectPropertyMember} axioms.
 */
class NegativeObjectPropertyMemberArgTranslator extends ArgumentTranslator {
    NegativeObjectPropertyMemberArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * Because of the cast, only NegativeObjectPropertyMember axioms may reach here; any other kind
     * throws ClassCastException.
     */
    Object[] values(Axiom axiom) {
        return single(((NegativeObjectPropertyMember) axiom).getSourceIndividual());
    }
}
