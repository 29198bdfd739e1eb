/*
 * Flattens nested conjunctions in rule bodies and heads into flat formula lists. A conjunctive
 * head of two or more formulas is split into that many rules, each with the same axiom id and the
 * full body. Non-rule axioms pass through unchanged and the output keeps input order. add copies
 * the source rule's axiom state onto each new rule when both are IRule instances.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.internalapi.logic.IRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Second step of the {@link RuleConvertingRewriter}: flattens the conjunctions of rule bodies and splits a
 * conjunctive head into one rule per head formula, so that each stored rule has a single head.
 */
public class RuleRewriter implements Rewriter<Axiom, Axiom> {

    /**
     * Shared with the converting rewriter; its currentIndex counter is advanced here once per
     * split-off rule.
     */
    private final RuleConvertingRewriter owner;
    private final KAON2Factory factory = KAON2Manager.factory();

    public RuleRewriter(RuleConvertingRewriter owner) {
        this.owner = owner;
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> input) throws KAON2Exception {
        List<Axiom> result = new ArrayList<Axiom>(input.size());
        for (Axiom axiom : input) {
            if (!(axiom instanceof Rule)) {
                result.add(axiom);
                continue;
            }
            Rule rule = (Rule) axiom;
            List<Formula> body = new ArrayList<Formula>();
            for (Formula f : rule.getBodyFormulae())
                flatten(f, body);
            List<Formula> heads = new ArrayList<Formula>();
            if (rule.isHeadConjunctive())
                for (Formula f : rule.getHeadFormulae())
                    flatten(f, heads);
            // One rule is kept when the head is not conjunctive or flattens to at most one
            // formula, including an empty conjunctive head.
            if (!rule.isHeadConjunctive() || heads.size() <= 1) {
                add(result, rule, factory.rule(rule.getAxiomID(), rule.isHeadConjunctive() ? heads
                        : java.util.Arrays.asList(rule.getHeadFormulae()), rule.isHeadConjunctive(), body));
                continue;
            }
            // Example: head A and (B and C) with body D, (E and F) yields three rules with heads
            // A, B and C, each over body D, E, F, and currentIndex grows by 3.
            for (Formula head : heads) {
                owner.currentIndex++;
                List<Formula> single = new ArrayList<Formula>(1);
                single.add(head);
                add(result, rule, factory.rule(rule.getAxiomID(), single, true, body));
            }
        }
        return result;
    }

    private static void add(List<Axiom> result, Rule original, Rule rule) {
        if (original instanceof IRule && rule instanceof IRule && original != rule)
            ((IRule) rule).setAxiomState(((IRule) original).getAxiomState());
        result.add(rule);
    }

    /**
     * Depth-first, so conjuncts keep their left-to-right order at any nesting depth.
     */
    private static void flatten(Formula f, List<Formula> into) {
        if (f instanceof Conjunction)
            for (Formula c : ((Conjunction) f).getConjuncts())
                flatten(c, into);
        else
            into.add(f);
    }
}
