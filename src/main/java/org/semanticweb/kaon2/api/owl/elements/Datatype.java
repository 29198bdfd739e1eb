package org.semanticweb.kaon2.api.owl.elements;

/**
 * A named datatype.
 */
public interface Datatype extends DataRange,OWLEntity {
}
