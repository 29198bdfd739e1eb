/*
 * Types any node with an rdf:first value as an rdf:List in the module.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A node with a first element is a list.
 */
public class RdfsCollectionAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        // Each constant is the namespace string joined to a local name, so RDF + "first" is the
        // full rdf:first URI.
        rules.add(rule(lit(isa(), v("L"), c(RDF + "List"), m), lit(att(), v("L"), c(RDF + "first"), v("X"), m)));
    }
}
