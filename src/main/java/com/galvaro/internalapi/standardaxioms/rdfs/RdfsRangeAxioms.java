package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The object of a statement is an instance of the range of the property.
 */
public class RdfsRangeAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(isa(), v("Y"), v("C"), m), lit(att(), v("P"), c(RDFS + "range"), v("C"), m), lit(att(), v("X"), v("P"), v("Y"), m)));
    }
}
