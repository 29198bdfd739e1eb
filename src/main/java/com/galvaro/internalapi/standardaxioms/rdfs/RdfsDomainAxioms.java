package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The subject of a statement is an instance of the domain of the property.
 */
public class RdfsDomainAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(isa(), v("X"), v("C"), m), lit(att(), v("P"), c(RDFS + "domain"), v("C"), m), lit(att(), v("X"), v("P"), v("Y"), m)));
    }
}
