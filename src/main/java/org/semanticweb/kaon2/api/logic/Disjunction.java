package org.semanticweb.kaon2.api.logic;

import java.util.List;

/**
 * A disjunction of formulas.
 */
public interface Disjunction extends Formula {
    List<Formula> getDisjuncts();
}
