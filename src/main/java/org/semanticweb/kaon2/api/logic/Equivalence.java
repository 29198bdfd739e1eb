package org.semanticweb.kaon2.api.logic;

/**
 * The equivalence of two formulas.
 */
public interface Equivalence extends Formula {
    Formula getFormula1();
    Formula getFormula2();
}
