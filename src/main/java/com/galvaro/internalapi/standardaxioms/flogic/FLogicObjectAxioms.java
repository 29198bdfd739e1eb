/*
 * Defines sub as the transitive closure of directsub and makes isa contain every directisa fact,
 * all within one module term.
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The object hierarchy: sub is the transitive closure of directsub, isa contains directisa.
 */
public class FLogicObjectAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        rules.add(rule(lit(sub(), v("X"), v("Y"), m), lit(directsub(), v("X"), v("Y"), m)));
        // For example, directsub(A, B) and directsub(B, C) give sub(A, B) and sub(B, C) through
        // the first rule, then sub(A, C) through this one.
        rules.add(rule(lit(sub(), v("X"), v("Z"), m), lit(sub(), v("X"), v("Y"), m), lit(sub(), v("Y"), v("Z"), m)));
        rules.add(rule(lit(isa(), v("X"), v("C"), m), lit(directisa(), v("X"), v("C"), m)));
    }
}
