/*
 * Supplies the data property of a data property member axiom as the single value of this column,
 * which AxiomTranslator combines with the other columns.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;

/**
 * The column of the property of {@link DataPropertyMember} axioms.
 */
class DataPropertyMemberTranslator extends ArgumentTranslator {
    DataPropertyMemberTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * Axioms of any other type fail the cast here.
     */
    Object[] values(Axiom axiom) {
        return single(((DataPropertyMember) axiom).getDataProperty());
    }
}
