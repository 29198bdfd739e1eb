package org.semanticweb.kaon2.api.logic;

/**
 * A variable term.
 */
public interface Variable extends Term {
    String getVariableName();
}
