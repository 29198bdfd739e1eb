/*
 * Adds two unconditional facts: rdfs:seeAlso is an rdf:Property, and rdfs:isDefinedBy is a
 * subproperty of it.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * rdfs:seeAlso is a property; rdfs:isDefinedBy is a subproperty of it.
 */
public class RdfsSeeAlsoAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(isa(), c(RDFS + "seeAlso"), c(RDF + "Property"), m)));
        // The subproperty link is an att fact on rdfs:isDefinedBy, not a sub fact, so the class
        // hierarchy rules, which read sub, do not pick it up.
        rules.add(rule(lit(att(), c(RDFS + "isDefinedBy"), c(RDFS + "subPropertyOf"), c(RDFS + "seeAlso"), m)));
    }
}
