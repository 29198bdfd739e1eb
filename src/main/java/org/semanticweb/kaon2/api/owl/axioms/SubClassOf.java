package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * States that one class expression is subsumed by another.
 */
public interface SubClassOf extends OWLAxiom {
    Description getSubDescription();
    Description getSuperDescription();
}
