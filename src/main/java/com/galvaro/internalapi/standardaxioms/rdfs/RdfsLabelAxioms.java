/*
 * Adds two unconditional facts per module: rdfs:label is an rdf:Property whose rdfs:range is
 * rdfs:Literal.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * rdfs:label is a property with literal values.
 */
public class RdfsLabelAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(isa(), c(RDFS + "label"), c(RDF + "Property"), m)));
        // The range is written as an att fact with rdfs:range as its attribute, which is the form
        // RdfsRangeAxioms reads.
        rules.add(rule(lit(att(), c(RDFS + "label"), c(RDFS + "range"), c(RDFS + "Literal"), m)));
    }
}
