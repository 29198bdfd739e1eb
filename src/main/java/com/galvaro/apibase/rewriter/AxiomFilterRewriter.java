/*
 * Filters a collection of axioms into a new list, keeping every non-rule and each rule that
 * isStorable accepts, in input order.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.internalapi.AxiomSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Drops the rules that cannot be stored: a rule whose head is empty or holds a formula that is no literal.
 */
public class AxiomFilterRewriter extends BaseRewriter implements Rewriter<Axiom, Axiom> {

    public AxiomFilterRewriter(IConfig config, AxiomSource source) {
        super(config, source);
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> input) {
        List<Axiom> result = new ArrayList<Axiom>(input.size());
        for (Axiom axiom : input)
            if (!(axiom instanceof Rule) || isStorable((Rule) axiom))
                result.add(axiom);
        return result;
    }

    /**
     * Example: a rule with head p(X) is kept; a rule with no head is dropped, and so is one whose
     * head holds any formula that is not a Literal, even alongside literal ones.
     */
    private static boolean isStorable(Rule rule) {
        if (rule.getHeadLength() == 0)
            return false;
        for (Formula head : rule.getHeadFormulae())
            if (!(head instanceof Literal))
                return false;
        return true;
    }
}
