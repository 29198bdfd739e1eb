package org.semanticweb.kaon2.api.owl.axioms;

import java.util.List;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States that a chain of object properties is subsumed by an object property.
 */
public interface SubObjectPropertyOf extends OWLAxiom {
    List<ObjectPropertyExpression> getSubObjectProperties();
    ObjectPropertyExpression getSuperObjectProperty();
}
