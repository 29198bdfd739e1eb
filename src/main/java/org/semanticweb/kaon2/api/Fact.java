package org.semanticweb.kaon2.api;

/**
 * An axiom that states a fact about individuals.
 */
public interface Fact extends Axiom {
}
