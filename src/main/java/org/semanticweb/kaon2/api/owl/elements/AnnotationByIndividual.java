package org.semanticweb.kaon2.api.owl.elements;

/**
 * An annotation whose value is an individual.
 */
public interface AnnotationByIndividual extends Annotation {
    Individual getAnnotationValue();
}
