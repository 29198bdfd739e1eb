package org.semanticweb.kaon2.api.logic;

/**
 * Classical (strong) negation of a formula.
 */
public interface ClassicalNegation extends Formula {
    Formula getFormula();
}
