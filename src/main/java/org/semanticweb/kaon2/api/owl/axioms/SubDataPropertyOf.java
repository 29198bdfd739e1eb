package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * States that one data property is subsumed by another.
 */
public interface SubDataPropertyOf extends OWLAxiom {
    DataPropertyExpression getSubDataProperty();
    DataPropertyExpression getSuperDataProperty();
}
