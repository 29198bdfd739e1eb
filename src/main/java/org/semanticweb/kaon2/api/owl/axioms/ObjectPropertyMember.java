package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States that an object property links two individuals.
 */
public interface ObjectPropertyMember extends OWLAxiom {
    ObjectPropertyExpression getObjectProperty();
    Individual getSourceIndividual();
    Individual getTargetIndividual();
}
