package org.semanticweb.kaon2.api.logic;

import java.util.List;

/**
 * A conjunction of formulas.
 */
public interface Conjunction extends Formula {
    List<Formula> getConjuncts();
}
