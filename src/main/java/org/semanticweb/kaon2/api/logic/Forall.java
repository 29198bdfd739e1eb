package org.semanticweb.kaon2.api.logic;

import java.util.Set;

/**
 * A universally quantified formula.
 */
public interface Forall extends Formula {
    Set<Variable> getBoundVariables();
    Formula getFormula();
}
