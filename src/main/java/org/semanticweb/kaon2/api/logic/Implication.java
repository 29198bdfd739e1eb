package org.semanticweb.kaon2.api.logic;

/**
 * An implication from an antecedent to a consequent.
 */
public interface Implication extends Formula {
    Formula getAntecedent();
    Formula getConsequent();
}
