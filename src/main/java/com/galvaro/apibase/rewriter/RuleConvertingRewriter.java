/*
 * Converts non-literal axioms by sending each one, alone, first through an FLogicRewriter built on
 * the given term and then through a RuleRewriter that receives this instance; literals are copied
 * to the output untouched. Output keeps input order, with each axiom's converted results appended
 * together. toIRules accepts only axioms that already are IRule instances and throws
 * AxiomNotTransformableException for any other.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.api.rewriter.AxiomNotTransformableException;
import com.galvaro.internalapi.logic.IRule;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * This <tt>Rewriter</tt> passes literals through unchanged and sends every
 * other axiom through a term rewriter followed by a rule rewriter.
 */
public class RuleConvertingRewriter implements Rewriter<Axiom, Axiom> {

    private static final Logger logger = Logger.getLogger("");

    private static final boolean debug = false;
    /**
     * May be null, as the no-argument constructor passes null and RewriterPipeline does so when it
     * has no axiom source.
     */
    final Term term;
    /**
     * Package-visible counter, reset to 0 before each non-literal axiom is converted.
     */
    int currentIndex;

    private final FLogicRewriter termRewriter;
    private final RuleRewriter ruleRewriter;

    public RuleConvertingRewriter() {
        this(null);
    }

    public RuleConvertingRewriter(Term term) {
        this.termRewriter = new FLogicRewriter(term);
        this.ruleRewriter = new RuleRewriter(this);
        this.term = term;
    }

    /**
     * @see org.semanticweb.kaon2.extensionapi.rewriter.Rewriter#rewrite(org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext, java.util.Collection)
     */
    public Collection<Axiom> rewrite(org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext cx, Collection<Axiom> input) throws KAON2Exception,
            InterruptedException {
        Collection<Axiom> result = new ArrayList<Axiom>();
        for (Axiom axiom: input) {
            if (!(axiom instanceof Literal) ) {
                // The reset happens before termRewriter and ruleRewriter run, so each axiom starts
                // from 0 regardless of earlier axioms.
                currentIndex = 0;

                Collection<Axiom> coll = new ArrayList<Axiom>();
                coll.add(axiom);                
                coll = termRewriter.rewrite(cx, coll);
                coll = ruleRewriter.rewrite(cx, coll);
                result.addAll(coll);
            } else {
                result.add(axiom);
            }
        }
        return result;
    }

    public Collection<IRule> toIRules (Axiom arg0) throws AxiomNotTransformableException {
        Collection<IRule> ret = new ArrayList<IRule> ();
        if (arg0 instanceof IRule) ret.add ((IRule)arg0);
        else throw new AxiomNotTransformableException (arg0);
        return ret;
    }

}
