package org.semanticweb.kaon2.api.owl.elements;

/**
 * A named OWL class.
 */
public interface OWLClass extends Description,OWLEntity {
}
