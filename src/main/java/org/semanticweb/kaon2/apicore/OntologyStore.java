package org.semanticweb.kaon2.apicore;

/**
 * The store that holds the axioms and facts of an ontology base.
 */
public interface OntologyStore {
}
