package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * States that individuals are the same.
 */
public interface SameIndividual extends OWLAxiom {
    Set<Individual> getIndividuals();
}
