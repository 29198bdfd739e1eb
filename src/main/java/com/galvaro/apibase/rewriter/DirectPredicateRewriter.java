/*
 * Rewrites a collection of axioms so that, in every rule, literals using the isa, sub or atttype
 * internal predicates use the matching direct predicate instead, while non-rule axioms pass
 * through as they are. rewrite feeds each input axiom to rewriteAxiom and concatenates the
 * one-element results in input order. rewriteAxiom sends rules to replaceRuleBody, which runs
 * replacePredicates over the head and then the body before building a new rule from both arrays.
 * No state is kept between calls.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Replaces the isa, sub and atttype predicates in rule heads and bodies
 * by their direct counterparts; other axioms are left unchanged.
 */
public class DirectPredicateRewriter implements Rewriter<Axiom, Axiom> {

    public DirectPredicateRewriter() {}

    /**
     * @see Rewriter#rewrite(RewriterContext, Collection)
     */
    public Collection<Axiom> rewrite(RewriterContext rewriterContext, Collection<Axiom> input) throws KAON2Exception {
        List<Axiom> result = new ArrayList<Axiom>();
        for (Axiom axiom : input) {
            result.addAll(rewriteAxiom(axiom));
        }
        return result;
    }

    public Collection<Axiom> rewriteAxiom(Axiom axiom) throws KAON2Exception {
        List<Axiom> result = new ArrayList<Axiom>();
        if (axiom instanceof Rule) {
            result.add(replaceRuleBody((Rule)axiom));
        } else {
            result.add(axiom);            
        }
        return result;
    }
    
    /**
     * Despite the name, both head and body are rewritten, and the rule is rebuilt through
     * replaceHeadOrBody even when neither array changed.
     */
    private Rule replaceRuleBody(Rule axiom) {
        Literal[] headLiterals = axiom.getHeadLiterals();
        headLiterals = replacePredicates(headLiterals);
        
        Literal[] body = axiom.getBodyLiterals();
        body = replacePredicates(body);
        Rule rule = axiom.replaceHeadOrBody(headLiterals, body);
        return rule;
    }
    
    
    /**
     * Example: [isa(X,C), p(X)] becomes a new array [directisa(X,C), p(X)], while for [p(X)]
     * nothing matches and the very same input array is returned, not a copy.
     */
    private Literal[] replacePredicates(Literal[] head) {
        boolean changed = false;
        Literal[] result = new Literal[head.length];
        int index = 0;
        for (Literal literal:head) {
            PredicateSymbol ps = literal.getPredicateSymbol();
            // A literal matches when its predicate symbol equals the internal predicate, and each
            // literal can take at most one branch; the result slot shares the loop index, so
            // literal positions are preserved.
            if (ps.equals(NewFLogicStandards.isaPredicateInternal())) {
                changed = true;
                Literal lit = literal.replacePredicate(NewFLogicStandards.directisaPredicateInternal());
                result[index] = lit;
            } else if (ps.equals(NewFLogicStandards.subPredicateInternal())) {
                changed = true;
                Literal lit = literal.replacePredicate(NewFLogicStandards.directsubPredicateInternal());
                result[index] = lit;
            } else if (ps.equals(NewFLogicStandards.atttypePredicateInternal())) {
                changed = true;
                Literal lit = literal.replacePredicate(NewFLogicStandards.directatttypePredicateInternal());
                result[index] = lit;
            } else {
                result[index] = literal;
            }
            ++index;
        }
        
        return changed ? result : head;
    }

}
