/*
 * Makes the class and the value type of every atttype signature concepts of the module.
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The classes and types named in signatures are concepts.
 */
public class FLogicInternalDBAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        // atttype has five arguments before the module: C is the class and T the type. For
        // atttype(Person, age, Integer, S, I, m), both Person and Integer become concepts.
        rules.add(rule(lit(NewFLogicStandards.conceptPredicateInternal(), v("C"), m), lit(atttype(), v("C"), v("A"), v("T"), v("S"), v("I"), m)));
        rules.add(rule(lit(NewFLogicStandards.conceptPredicateInternal(), v("T"), m), lit(atttype(), v("C"), v("A"), v("T"), v("S"), v("I"), m)));
    }
}
