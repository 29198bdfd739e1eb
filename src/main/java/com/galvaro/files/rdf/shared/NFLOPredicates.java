/*
 * Lists the F-Logic standard predicates that have an RDF(S) counterpart. Each constant is resolved
 * to its predicate symbol through NewFLogicStandards, and that call is made on every getPredicate
 * rather than stored in the constant.
 */
package com.galvaro.files.rdf.shared;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * The F-Logic standard predicates that have an RDF(S) counterpart.
 */
public enum NFLOPredicates {
    DIRECTISA,
    DIRECTSUB,
    ATT,
    DIRECTATTTYPE,
    CONCEPT,
    DOCUMENTATION,
    REPRESENTATION,
    RELATION_PROPERTY,
    INVERSE;

    public PredicateSymbol getPredicate() {
        switch (this) {
        case DIRECTISA:
            return NewFLogicStandards.directisaPredicate();
        case DIRECTSUB:
            return NewFLogicStandards.directsubPredicate();
        case ATT:
            return NewFLogicStandards.attPredicate();
        case DIRECTATTTYPE:
            return NewFLogicStandards.directatttypePredicate();
        case CONCEPT:
            return NewFLogicStandards.conceptPredicate();
        case DOCUMENTATION:
            return NewFLogicStandards.documentation();
        case REPRESENTATION:
            return NewFLogicStandards.representation();
        case RELATION_PROPERTY:
            return NewFLogicStandards.relationProperty();
        // INVERSE is reached through default, so any constant without its own case also gets the
        // inverse-relation predicate.
        default:
            return NewFLogicStandards.inverseRelation();
        }
    }
}
