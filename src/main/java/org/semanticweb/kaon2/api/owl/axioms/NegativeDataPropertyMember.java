package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.logic.Constant;

/**
 * States that a data property does not link an individual to a value.
 */
public interface NegativeDataPropertyMember extends OWLAxiom {
    DataPropertyExpression getDataProperty();
    Individual getSourceIndividual();
    Constant getTargetValue();
}
