/*
 * Adds two rules over att statements in the module term m that give rdfs:subPropertyOf its RDFS
 * meaning.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * rdfs:subPropertyOf is transitive, and a statement holds for the superproperties.
 */
public class RdfsSubPropertyAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        // Chaining: P below Q and Q below R give P below R, so a chain A, B, C yields A
        // subPropertyOf C.
        rules.add(rule(lit(att(), v("P"), c(RDFS + "subPropertyOf"), v("R"), m), lit(att(), v("P"), c(RDFS + "subPropertyOf"), v("Q"), m), lit(att(), v("Q"), c(RDFS + "subPropertyOf"), v("R"), m)));
        // A statement X P Y also holds as X Q Y for each superproperty Q of P, in the same module.
        rules.add(rule(lit(att(), v("X"), v("Q"), v("Y"), m), lit(att(), v("P"), c(RDFS + "subPropertyOf"), v("Q"), m), lit(att(), v("X"), v("P"), v("Y"), m)));
    }
}
