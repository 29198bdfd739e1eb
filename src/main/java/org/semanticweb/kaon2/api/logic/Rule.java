package org.semanticweb.kaon2.api.logic;

import java.util.Set;

/**
 * A rule: head formulas implied by body formulas.
 */
public interface Rule extends Formula {
    int getHeadLength();
    Formula getHeadFormula(int index);
    Formula[] getHeadFormulae();
    Literal getHeadLiteral(int index);
    Literal[] getHeadLiterals();
    int getBodyLength();
    Formula getBodyFormula(int index);
    Formula[] getBodyFormulae();
    Literal getBodyLiteral(int index);
    Literal[] getBodyLiterals();
    Set<Variable> getBoundVariables();
    boolean isHeadConjunctive();
    boolean isTautology();
    boolean isRangeRestricted();
    Rule replaceHeadOrBody(Formula[] head,Formula[] body);
    Subsumption subsumes(Rule rule);

    /**
     * How one rule subsumes another.
     */
    enum SubsumptionType { NO_SUBSUMPTION }

    /**
     * The outcome of a subsumption test between two rules.
     */
    final class Subsumption {
        public final SubsumptionType m_subsumptionType;

        public Subsumption(SubsumptionType subsumptionType) {
            m_subsumptionType=subsumptionType;
        }
    }
}
