package com.galvaro.utils.graph;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * A cycle of the predicate dependency graph that passes through an aggregation.
 */
public class AggregationCycle {
    protected final List<Predicate> predicates;

    public AggregationCycle(List<Predicate> predicates) {
        this.predicates = predicates;
    }

    /** @return the predicates along the cycle */
    public List<Predicate> getPredicates() {
        return predicates;
    }
}
