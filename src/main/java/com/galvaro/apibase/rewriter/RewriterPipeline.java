/*
 * Chains rewriters into one pass over a collection of axioms: the constructor fixes a main list
 * and, under the multi-ontology strategy, a second list applied to rules only. rewrite and
 * rewriteAxiom feed each main-list stage's output into the next, in insertion order, and then send
 * every rule alone through the second list via rewriteRules. The lists are built once in the
 * constructor, and getRewriters exposes a read-only view of the main list. The enabled flag is
 * kept by enable, disable and isEnabled.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.apibase.rewriter.namesground.AngPredicateChecker;
import com.galvaro.apibase.rewriter.namesground.CngPredicateChecker;
import com.galvaro.apibase.rewriter.namesground.ConceptNamesGroundExtraRewriter;
import com.galvaro.apibase.rewriter.namesground.MngEncodingChecker;
import com.galvaro.config.IConfig;
import com.galvaro.internalapi.AxiomSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class RewriterPipeline implements Rewriter<Axiom, Axiom> {
    
    /**
     * Main chain, run over the whole collection; the order of additions in the constructor is the
     * order of application.
     */
    private List<Rewriter<Axiom, Axiom>> rewriters;
    /**
     * Second pass, filled only under the multi-ontology strategy and applied to one rule at a
     * time.
     */
    private List<Rewriter<Axiom, Axiom>> ruleRewriters;
    private IConfig config;
    private AxiomSource internalApi;
    private boolean enabled;

    /**
     * Defaults to mode true and no direct-predicate replacement.
     */
    public RewriterPipeline(IConfig config, AxiomSource internalApi) {
        this(config, internalApi, true, false);
    }
    
    public RewriterPipeline(IConfig config, AxiomSource internalApi, boolean internalUsage) {
        this(config, internalApi, internalUsage, false);
    }

    /**
     * Builds the chain of rewriters. With the multi-ontology strategy the
     * names-ground checkers are applied to rules in a separate second pass.
     *
     * @param config         IConfig -
     * @param internalApi    may be null
     * @param mode           passed on to the names-ground checkers
     * @param insertingFacts if true, predicates are replaced by their direct counterparts
     */
    public RewriterPipeline(IConfig config, AxiomSource internalApi, boolean mode, boolean insertingFacts) {
        this.enabled = true;
        this.rewriters = new ArrayList<Rewriter<Axiom, Axiom>>();
        this.ruleRewriters = new ArrayList<Rewriter<Axiom, Axiom>>();
        
        this.config = config;
        this.internalApi = internalApi;
                
        // Runs first, so the following stages receive a fresh list rather than the collection
        // passed in.
        rewriters.add(new PassThroughRewriter());

        // instantiate RuleConvertingRewriter
        try {
            // A null axiom source yields a null term; a KAON2Exception raised here is rethrown
            // unchecked, so the constructor declares no checked exception.
            rewriters.add(new RuleConvertingRewriter(internalApi != null ? internalApi.getTerm() : null));
        } catch (KAON2Exception e) {
            throw new RuntimeException(e);
        }
      
        LiteralNormalizer literalNormalizer = new LiteralNormalizer(config, internalApi);        
        rewriters.add(literalNormalizer);
        
        PredicateRewriter predicateRewriter = new PredicateRewriter(config, internalApi);
        rewriters.add(predicateRewriter);

        AxiomFilterRewriter filter = new AxiomFilterRewriter(config, internalApi);
        rewriters.add(filter);
        
        ObjectPropertyRewriter opRewriter = new ObjectPropertyRewriter(config, internalApi);
        rewriters.add(opRewriter);
        
        ClassRewriter classRewriter = new ClassRewriter(config, internalApi);
        rewriters.add(classRewriter);
        
        // Runs after ClassRewriter and before any names-ground checker, so the checkers see the
        // direct predicates.
        if (insertingFacts) {
            rewriters.add(new DirectPredicateRewriter());
        } 
        
        // False when internalApi is null, which puts every enabled checker into the main chain.
        // config itself must be non-null, as it is dereferenced below.
        boolean multiOntologyStrategy = internalApi != null && internalApi.isMultiOntologyStrategy();
        
        if (config.isConceptNamesGround()){
	        CngPredicateChecker cngChecker = new CngPredicateChecker(config, internalApi, mode);
            // In this mode the checker moves to the rule-only pass while the extra preprocessor
            // stays in the main chain, so the preprocessor runs before the checker.
            if ( multiOntologyStrategy ) {
                ConceptNamesGroundExtraRewriter preprocessor = new ConceptNamesGroundExtraRewriter(config, internalApi, mode);
                ruleRewriters.add(cngChecker);
                rewriters.add(preprocessor);
            } else {     
                rewriters.add(cngChecker);
            }      
        }
        
        if (config.isAttributeNamesGround()){
            AngPredicateChecker angChecker = new AngPredicateChecker(config, internalApi, mode);
            if ( multiOntologyStrategy ) {
                ruleRewriters.add(angChecker);
            } else {     
                rewriters.add(angChecker);
            }      
        }
        
        if (config.isModuleNamesGround()){
            MngEncodingChecker mngChecker = new MngEncodingChecker(config, internalApi, mode);
            if ( multiOntologyStrategy ) {
                ruleRewriters.add(mngChecker);
            } else {     
                rewriters.add(mngChecker);
            }      
        }

    }

    /**
     * Works on a copy of input, and an empty input returns an empty list without calling any
     * rewriter. Example: with concept names ground under the multi-ontology strategy, axioms pass
     * the seven fixed stages plus the preprocessor, and then each rule goes through
     * CngPredicateChecker.
     */
    public Collection<Axiom> rewrite(RewriterContext rc, Collection<Axiom> input) throws KAON2Exception, InterruptedException {
        Collection<Axiom> current = new ArrayList<Axiom>();
        current.addAll(input);
        if (!current.isEmpty()) {
            for (Rewriter<Axiom, Axiom> r : this.rewriters) {
                current = r.rewrite(rc, current);
            }
            if (!this.ruleRewriters.isEmpty()) {
                current = rewriteRules(rc, current);
            }
        }

        return current;
    }

    /**
     * Keeps input order: non-rule axioms pass straight through, while each rule is wrapped in a
     * singleton list and may expand to any number of axioms.
     */
    private Collection<Axiom> rewriteRules(RewriterContext rc, Collection<Axiom> input) throws KAON2Exception, InterruptedException {
        Collection<Axiom> result = new ArrayList<Axiom>(input.size());
        for (Axiom ax: input) {
            if (ax instanceof Rule) {
                Collection<Axiom> current = Collections.singletonList(ax);
                for (Rewriter<Axiom, Axiom> r : this.ruleRewriters) {
                    current = r.rewrite(rc, current);
                }
                result.addAll(current);
            } else {
                result.add(ax);
            }
        }
        return result;
    }

    /**
     * Same chain as rewrite for a single axiom; there is no empty check because the singleton list
     * always holds one element.
     */
    public Collection<Axiom> rewriteAxiom(RewriterContext rc, Axiom input) throws KAON2Exception, InterruptedException {
        Collection<Axiom> current = Collections.singletonList(input);
        for (Rewriter<Axiom, Axiom> r : this.rewriters) {
            current = r.rewrite(rc, current);
        }
        if (!this.ruleRewriters.isEmpty()) {
            current = rewriteRules(rc, current);
        }
        return current;
    }

    public Collection<Axiom> rewriteSafely(RewriterContext rc, Axiom axiom) throws KAON2Exception {
        Collection<Axiom> result = new ArrayList<Axiom>();
        try {
            result = this.rewriteAxiom(rc, axiom);
        } catch (InterruptedException e) {
        }
        return result;
    }

    /**
     * Excludes the rule-only rewriters.
     */
    public Collection<Rewriter<Axiom, Axiom>> getRewriters() {
      return Collections.unmodifiableCollection(rewriters);
    }
    
    public void enable() { this.enabled = true; }
    public void disable() { this.enabled = false; }
    public boolean isEnabled() { return this.enabled; }
}
