package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States that an object property does not link two individuals.
 */
public interface NegativeObjectPropertyMember extends OWLAxiom {
    ObjectPropertyExpression getObjectProperty();
    Individual getSourceIndividual();
    Individual getTargetIndividual();
}
