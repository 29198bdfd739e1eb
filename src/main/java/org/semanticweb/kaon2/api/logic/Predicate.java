package org.semanticweb.kaon2.api.logic;

/**
 * Anything that can be the predicate of a literal.
 */
public interface Predicate {
    int getArity();
}
