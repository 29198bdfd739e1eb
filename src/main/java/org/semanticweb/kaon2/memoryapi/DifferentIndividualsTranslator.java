/*
 * Supplies every individual of a DifferentIndividuals axiom as a column value, so AxiomTranslator
 * stores one row for each individual.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;

/**
 * The column of the individuals of {@link DifferentIndividuals} axioms.
 */
class DifferentIndividualsTranslator extends ArgumentTranslator {
    DifferentIndividualsTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * With an empty collection of individuals, combine builds no rows, so add returns false.
     */
    Object[] values(Axiom axiom) {
        return many(((DifferentIndividuals) axiom).getIndividuals());
    }
}
