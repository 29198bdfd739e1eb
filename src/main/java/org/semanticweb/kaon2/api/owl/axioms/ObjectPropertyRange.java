package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States the range of an object property.
 */
public interface ObjectPropertyRange extends OWLAxiom {
    ObjectPropertyExpression getObjectProperty();
    Description getRange();
}
