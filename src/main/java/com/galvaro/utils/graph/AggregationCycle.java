package com.galvaro.utils.graph;

/**
 * A cycle of the predicate dependency graph that passes through an aggregation.
 */
public class AggregationCycle {
}
