package org.semanticweb.kaon2.api.logic;

/**
 * A formula that can be stated as a fact: a literal or a molecule.
 */
public interface FactFormula extends Formula {
}
