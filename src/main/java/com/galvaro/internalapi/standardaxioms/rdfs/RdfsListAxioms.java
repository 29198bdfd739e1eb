package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A node with a rest is a list, and so is its rest.
 */
public class RdfsListAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(isa(), v("L"), c(RDF + "List"), m), lit(att(), v("L"), c(RDF + "rest"), v("R"), m)));
        rules.add(rule(lit(isa(), v("R"), c(RDF + "List"), m), lit(att(), v("L"), c(RDF + "rest"), v("R"), m)));
    }
}
