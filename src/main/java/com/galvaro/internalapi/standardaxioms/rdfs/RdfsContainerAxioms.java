/*
 * States three unconditional sub facts that make rdf:Bag, rdf:Seq and rdf:Alt subclasses of
 * rdfs:Container.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Bags, sequences and alternatives are containers.
 */
public class RdfsContainerAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        // Because these are sub facts, the transitive rule of FLogicObjectAxioms extends them when
        // that set is applied to the same module.
        rules.add(rule(lit(sub(), c(RDF + "Bag"), c(RDFS + "Container"), m)));
        rules.add(rule(lit(sub(), c(RDF + "Seq"), c(RDFS + "Container"), m)));
        rules.add(rule(lit(sub(), c(RDF + "Alt"), c(RDFS + "Container"), m)));
    }
}
