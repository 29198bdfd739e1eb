/*
 * Derives the concepts of a module from the class hierarchy. Both ends of a directsub link and the
 * class of every directisa fact are concepts, and every concept is copied into the concepts
 * predicate.
 */
package com.galvaro.internalapi.standardaxioms.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.standardaxioms.AbstractStandardAxiom;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The concepts of a module: the classes of the hierarchy and of the instances.
 */
public class FLogicConceptAxioms extends AbstractStandardAxiom {

    protected void build(Term m, List<Rule> rules) {
        // For example, directsub(Student, Person, m) gives concept(Student, m) here and
        // concept(Person, m) by the next rule.
        rules.add(rule(lit(NewFLogicStandards.conceptPredicateInternal(), v("C"), m), lit(directsub(), v("C"), v("D"), m)));
        rules.add(rule(lit(NewFLogicStandards.conceptPredicateInternal(), v("D"), m), lit(directsub(), v("C"), v("D"), m)));
        rules.add(rule(lit(NewFLogicStandards.conceptPredicateInternal(), v("C"), m), lit(directisa(), v("X"), v("C"), m)));
        rules.add(rule(lit(NewFLogicStandards.conceptsPredicateInternal(), v("C"), m), lit(NewFLogicStandards.conceptPredicateInternal(), v("C"), m)));
    }
}
