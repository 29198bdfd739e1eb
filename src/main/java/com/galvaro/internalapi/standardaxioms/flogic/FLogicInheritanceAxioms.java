package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Instances inherit along the subclass hierarchy: an instance of a class is an instance of its superclasses.
 */
public class FLogicInheritanceAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(isa(), v("X"), v("D"), m), lit(isa(), v("X"), v("C"), m), lit(sub(), v("C"), v("D"), m)));
    }
}
