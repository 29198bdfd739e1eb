package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States an attribute (functional, transitive, ...) of an object property.
 */
public interface ObjectPropertyAttribute extends OWLAxiom {
    ObjectPropertyExpression getObjectProperty();
}
