package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

/**
 * Annotates an entity with a constant through an annotation property.
 */
public interface EntityAnnotation extends OWLAxiom {
    OWLEntity getEntity();
    AnnotationProperty getAnnotationProperty();
    Constant getAnnotationValue();
}
