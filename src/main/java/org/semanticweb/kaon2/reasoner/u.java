package org.semanticweb.kaon2.reasoner;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * The F-Logic predicates whose facts a store shows as molecules (without the module column).
 */
public final class u {

    /** direct instance-of */
    public static final PredicateSymbol b = NewFLogicStandards.directisaPredicate();

    /** direct subclass-of */
    public static final PredicateSymbol d = NewFLogicStandards.directsubPredicate();

    /** attribute values */
    public static final PredicateSymbol f = NewFLogicStandards.attPredicate();

    /** attribute types, also those a concept inherits */
    public static final PredicateSymbol g = NewFLogicStandards.atttypePredicate();

    /** direct attribute types */
    public static final PredicateSymbol i = NewFLogicStandards.directatttypePredicate();

    /** concepts */
    public static final PredicateSymbol k = NewFLogicStandards.conceptPredicate();

    private u() {
    }
}
