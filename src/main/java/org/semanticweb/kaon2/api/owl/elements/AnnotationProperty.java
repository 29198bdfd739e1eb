package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * A named annotation property.
 */
public interface AnnotationProperty extends OWLEntity,Predicate {
}
