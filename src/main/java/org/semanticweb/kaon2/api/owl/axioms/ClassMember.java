package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * States that an individual is a member of a class expression.
 */
public interface ClassMember extends OWLAxiom {
    Description getDescription();
    Individual getIndividual();
}
