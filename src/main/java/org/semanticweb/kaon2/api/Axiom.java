package org.semanticweb.kaon2.api;

/**
 * An axiom of an ontology.
 */
public interface Axiom {
    Object accept(KAON2Visitor visitor);
    Object getAxiomID();
}
