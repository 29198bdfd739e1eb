/*
 * Collects the attributes of a module in two ways. relations gets every attribute that has a value
 * in some att fact, and attributes gets every attribute named in an atttype signature.
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The relations (attributes with values) and the attributes with signatures of a module.
 */
public class FLogicValueAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        // The object O and value V are not used, so a single att fact is enough to list its
        // attribute.
        rules.add(rule(lit(NewFLogicStandards.relationsPredicateInternal(), v("A"), m), lit(att(), v("O"), v("A"), v("V"), m)));
        rules.add(rule(lit(NewFLogicStandards.attributesPredicateInternal(), v("A"), m), lit(atttype(), v("C"), v("A"), v("T"), v("S"), v("I"), m)));
    }
}
