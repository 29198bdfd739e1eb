package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * A named data property; as a predicate it is binary.
 */
public interface DataProperty extends DataPropertyExpression,OWLEntity,Predicate {
}
