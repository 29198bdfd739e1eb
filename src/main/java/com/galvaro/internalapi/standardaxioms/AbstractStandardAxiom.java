/*
 * Provides the shared machinery for standard rule sets. A subclass implements only build, which
 * appends rules for a module term using the helpers v, c, lit and rule and the predicate
 * accessors. axiomsFor runs build for a concrete module and marks the results as axioms.
 * getPredicates and getSymbols run build once with the variable M as module and cache the
 * predicate symbols found. Those cached symbols are right only if build uses the same predicates
 * whatever module term it gets.
 */
package com.galvaro.internalapi.standardaxioms;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.logic.IRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Base of the standard axiom sets: the subclasses write their rules with the internal predicates of
 * {@link NewFLogicStandards} (module as last argument); the rules are made for a module term on demand
 * and marked as axioms.
 */
public abstract class AbstractStandardAxiom implements StandardAxiom {

    protected static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    protected static final String RDFS = "http://www.w3.org/2000/01/rdf-schema#";

    protected final KAON2Factory factory = KAON2Manager.factory();
    /**
     * The set's name is a constant made from the concrete subclass's fully qualified class name,
     * so each subclass gets its own term.
     */
    private final Term term = factory.constant(getClass().getName());
    /**
     * Stays null until collect runs. Once it is set, symbols is filled too, so it doubles as the
     * "already collected" flag.
     */
    private Set<PredicateSymbol> predicates;
    private Set<PredicateSymbol> symbols;

    /**
     * Adds the rules of the set for the module.
     */
    protected abstract void build(Term m, List<Rule> rules);

    public Term getTerm() {
        return term;
    }

    /**
     * Builds fresh rule objects on every call. The LinkedHashSet keeps build order and drops any
     * rule equal to one already added.
     */
    public Set<Axiom> axiomsFor(Term module) {
        List<Rule> rules = new ArrayList<Rule>();
        build(module, rules);
        Set<Axiom> result = new LinkedHashSet<Axiom>();
        for (Rule r : rules) {
            // Only rules of the internal IRule type carry an axiom state. Other Rule objects are
            // returned unmarked.
            if (r instanceof IRule)
                ((IRule) r).getAxiomState().markAxiom();
            result.add(r);
        }
        return result;
    }

    /**
     * Synchronized together with getSymbols, so the lazy fill in collect runs once even when first
     * calls overlap.
     */
    public synchronized Set<PredicateSymbol> getPredicates() {
        collect();
        return predicates;
    }

    public synchronized Set<PredicateSymbol> getSymbols() {
        collect();
        return symbols;
    }

    private void collect() {
        if (predicates != null)
            return;
        Set<PredicateSymbol> all = new HashSet<PredicateSymbol>();
        Set<PredicateSymbol> body = new HashSet<PredicateSymbol>();
        List<Rule> rules = new ArrayList<Rule>();
        // The module argument is the variable M because only the predicate symbols are needed
        // here, not rules for a real module.
        build(v("M"), rules);
        for (Rule r : rules) {
            // Head predicates go only into all, while body predicates go into both sets. For
            // FLogicObjectAxioms this gives predicates {sub, isa, directsub, directisa} and
            // symbols {sub, directsub, directisa}; isa appears only in heads.
            for (Literal l : r.getHeadLiterals())
                all.add(l.getPredicateSymbol());
            for (Literal l : r.getBodyLiterals()) {
                all.add(l.getPredicateSymbol());
                body.add(l.getPredicateSymbol());
            }
        }
        // Wrapped unmodifiable because the same set instances are handed to every caller.
        predicates = Collections.unmodifiableSet(all);
        symbols = Collections.unmodifiableSet(body);
    }

    protected Term v(String name) {
        return factory.variable(name);
    }

    protected Term c(String name) {
        return factory.constant(name);
    }

    /**
     * Every literal built here is positive.
     */
    protected Literal lit(PredicateSymbol p, Term... args) {
        return factory.literal(true, p, args);
    }

    protected Rule rule(Literal head, Formula... body) {
        return factory.rule(head, body);
    }

    protected static PredicateSymbol sub() {
        return NewFLogicStandards.subPredicateInternal();
    }

    protected static PredicateSymbol directsub() {
        return NewFLogicStandards.directsubPredicateInternal();
    }

    protected static PredicateSymbol isa() {
        return NewFLogicStandards.isaPredicateInternal();
    }

    protected static PredicateSymbol directisa() {
        return NewFLogicStandards.directisaPredicateInternal();
    }

    protected static PredicateSymbol att() {
        return NewFLogicStandards.attPredicateInternal();
    }

    protected static PredicateSymbol atttype() {
        return NewFLogicStandards.atttypePredicateInternal();
    }

    protected static PredicateSymbol directatttype() {
        return NewFLogicStandards.directatttypePredicateInternal();
    }
}
