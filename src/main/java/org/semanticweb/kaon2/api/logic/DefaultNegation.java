package org.semanticweb.kaon2.api.logic;

/**
 * Default negation (negation as failure) of a formula.
 */
public interface DefaultNegation extends Formula {
    Formula getFormula();
}
