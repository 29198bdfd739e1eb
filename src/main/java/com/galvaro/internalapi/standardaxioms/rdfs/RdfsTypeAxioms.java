/*
 * Derives instance-of facts: an att statement X rdf:type C in the module term m yields the isa
 * literal of X and C in m.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * rdf:type statements are instance-of facts.
 */
public class RdfsTypeAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(isa(), v("X"), v("C"), m), lit(att(), v("X"), c(RDF + "type"), v("C"), m)));
    }
}
