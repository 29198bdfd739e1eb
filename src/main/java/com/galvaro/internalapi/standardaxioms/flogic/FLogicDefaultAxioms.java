package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A module is known as soon as it holds a concept or a value.
 */
public class FLogicDefaultAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(NewFLogicStandards.modulePredicateInternal(), m), lit(NewFLogicStandards.conceptPredicateInternal(), v("C"), m)));
        rules.add(rule(lit(NewFLogicStandards.modulePredicateInternal(), m), lit(att(), v("O"), v("A"), v("V"), m)));
    }
}
