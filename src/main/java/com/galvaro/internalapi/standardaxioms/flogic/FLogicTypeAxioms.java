/*
 * Copies every directatttype fact into atttype for the same module. Rules that read atttype then
 * see the direct signatures together with the ones FLogicSignatureAxioms derives.
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The signatures: atttype contains directatttype.
 */
public class FLogicTypeAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(atttype(), v("C"), v("A"), v("T"), v("S"), v("I"), m), lit(directatttype(), v("C"), v("A"), v("T"), v("S"), v("I"), m)));
    }
}
