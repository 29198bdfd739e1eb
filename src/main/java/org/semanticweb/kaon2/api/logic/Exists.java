package org.semanticweb.kaon2.api.logic;

import java.util.Set;

/**
 * An existentially quantified formula.
 */
public interface Exists extends Formula {
    Set<Variable> getBoundVariables();
    Formula getFormula();
}
