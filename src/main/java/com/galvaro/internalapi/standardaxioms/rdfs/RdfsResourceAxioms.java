/*
 * From each att fact, types the subject as rdfs:Resource and the attribute as rdf:Property.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Subjects are resources, properties are properties.
 */
public class RdfsResourceAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        // For example, att(x, p, y, m) gives isa(x, Resource, m) and isa(p, Property, m). The
        // value y gets no type from these rules.
        rules.add(rule(lit(isa(), v("X"), c(RDFS + "Resource"), m), lit(att(), v("X"), v("P"), v("Y"), m)));
        rules.add(rule(lit(isa(), v("P"), c(RDF + "Property"), m), lit(att(), v("X"), v("P"), v("Y"), m)));
    }
}
