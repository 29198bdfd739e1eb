package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.Entity;

/**
 * A named predicate of a fixed arity.
 */
public interface PredicateSymbol extends Predicate,Entity {
    String getName();
    String getFullName();
}
