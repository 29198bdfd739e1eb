package com.galvaro.internalapi.standardaxioms;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A set of standard axioms (rules) of an ontology language, made for a module term.
 */
public interface StandardAxiom {

    /**
     * @return the term naming this set of axioms
     */
    Term getTerm();

    /**
     * @return the axioms for the given module
     */
    Set<Axiom> axiomsFor(Term module);

    /**
     * @return all predicate symbols the axioms use
     */
    Set<PredicateSymbol> getPredicates();

    /**
     * @return the predicate symbols whose facts the axioms read (their body predicates)
     */
    Set<PredicateSymbol> getSymbols();
}
