package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States that object properties are equivalent.
 */
public interface EquivalentObjectProperties extends OWLAxiom {
    Set<ObjectPropertyExpression> getObjectProperties();
}
