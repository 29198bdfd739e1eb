/*
 * Makes every instance of rdfs:Datatype a subclass of rdfs:Literal.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Datatypes are subclasses of rdfs:Literal.
 */
public class RdfsLiteralAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        // D has two roles: it is an instance in the body and a class in the head.
        rules.add(rule(lit(sub(), v("D"), c(RDFS + "Literal"), m), lit(isa(), v("D"), c(RDFS + "Datatype"), m)));
    }
}
