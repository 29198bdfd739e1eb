/*
 * Derives subclass facts from RDF statements: for any C and D, an att statement C rdfs:subClassOf
 * D in the module term m yields the sub literal of C and D in m.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * rdfs:subClassOf statements are subclass facts.
 */
public class RdfsSubClassAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(sub(), v("C"), v("D"), m), lit(att(), v("C"), c(RDFS + "subClassOf"), v("D"), m)));
    }
}
