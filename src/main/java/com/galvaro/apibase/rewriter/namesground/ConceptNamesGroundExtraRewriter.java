/*
 * Runs a CngPredicateChecker over facts only. Each literal is replaced by whatever collection the
 * checker's rewriteAxiom returns, spliced in at the literal's place, so one literal may become any
 * number of axioms. Rules and all other axioms pass through unchanged and in order.
 */
package com.galvaro.apibase.rewriter.namesground;

import com.galvaro.apibase.rewriter.BaseRewriter;
import com.galvaro.config.IConfig;
import com.galvaro.internalapi.AxiomSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Concept names ground with several ontologies in one store: the facts are encoded here, the rules are
 * left to the {@link CngPredicateChecker} of the rule pass.
 */
public class ConceptNamesGroundExtraRewriter extends BaseRewriter implements Rewriter<Axiom, Axiom> {

    /**
     * Built once in the constructor from the same config, source and emitRules flag this rewriter
     * receives.
     */
    private final CngPredicateChecker checker;

    public ConceptNamesGroundExtraRewriter(IConfig config, AxiomSource source, boolean emitRules) {
        super(config, source);
        checker = new CngPredicateChecker(config, source, emitRules);
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception {
        List<Axiom> result = new ArrayList<Axiom>();
        for (Axiom axiom : axioms) {
            if (axiom instanceof Literal)
                result.addAll(checker.rewriteAxiom(axiom));
            else
                result.add(axiom);
        }
        return result;
    }
}
