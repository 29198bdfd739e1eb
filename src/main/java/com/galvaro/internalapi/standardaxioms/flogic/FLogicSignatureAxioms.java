/*
 * Passes every signature of a class down to each of its subclasses through sub.
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Signatures are inherited by the subclasses.
 */
public class FLogicSignatureAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(atttype(), v("C"), v("A"), v("T"), v("S"), v("I"), m), lit(sub(), v("C"), v("D"), m), lit(atttype(), v("D"), v("A"), v("T"), v("S"), v("I"), m)));
    }
}
