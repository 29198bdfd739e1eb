/*
 * Types any node that has an rdf:subject, rdf:predicate or rdf:object value as an rdf:Statement,
 * using one rule per property.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A node with a subject, predicate or object is a statement.
 */
public class RdfsStatementAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        // The three rules work as alternatives: a node needs only one of the three values to be
        // typed as a statement.
        rules.add(rule(lit(isa(), v("S"), c(RDF + "Statement"), m), lit(att(), v("S"), c(RDF + "subject"), v("X"), m)));
        rules.add(rule(lit(isa(), v("S"), c(RDF + "Statement"), m), lit(att(), v("S"), c(RDF + "predicate"), v("X"), m)));
        rules.add(rule(lit(isa(), v("S"), c(RDF + "Statement"), m), lit(att(), v("S"), c(RDF + "object"), v("X"), m)));
    }
}
