package org.semanticweb.kaon2.reasoner;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * The F-Logic predicates whose facts a store shows as molecules (without the module column).
 */
public final class MoleculePredicates {

    /** direct instance-of */
    public static final PredicateSymbol DIRECT_ISA = NewFLogicStandards.directisaPredicate();

    /** direct subclass-of */
    public static final PredicateSymbol DIRECT_SUB = NewFLogicStandards.directsubPredicate();

    /** attribute values */
    public static final PredicateSymbol ATT = NewFLogicStandards.attPredicate();

    /** attribute types, also those a concept inherits */
    public static final PredicateSymbol ATTTYPE = NewFLogicStandards.atttypePredicate();

    /** direct attribute types */
    public static final PredicateSymbol DIRECT_ATTTYPE = NewFLogicStandards.directatttypePredicate();

    /** concepts */
    public static final PredicateSymbol CONCEPT = NewFLogicStandards.conceptPredicate();

    private MoleculePredicates() {
    }
}
