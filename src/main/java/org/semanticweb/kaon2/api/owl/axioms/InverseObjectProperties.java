package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States that two object properties are inverses of each other.
 */
public interface InverseObjectProperties extends OWLAxiom {
    ObjectPropertyExpression getFirst();
    ObjectPropertyExpression getSecond();
}
