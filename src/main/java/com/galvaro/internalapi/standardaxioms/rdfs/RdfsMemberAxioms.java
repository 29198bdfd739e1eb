/*
 * Declares every instance of rdfs:ContainerMembershipProperty a subproperty of rdfs:member. The
 * link is written as an att fact with rdfs:subPropertyOf as the attribute.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The container membership properties are subproperties of rdfs:member.
 */
public class RdfsMemberAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(att(), v("P"), c(RDFS + "subPropertyOf"), c(RDFS + "member"), m), lit(isa(), v("P"), c(RDFS + "ContainerMembershipProperty"), m)));
    }
}
