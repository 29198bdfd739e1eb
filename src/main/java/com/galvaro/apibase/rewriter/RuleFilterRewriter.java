/*
 * Narrows a collection of axioms to its rules, keeping their order and dropping every other axiom;
 * rewrite delegates to the static filterRules, which can also be called without an instance.
 */
package com.galvaro.apibase.rewriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class RuleFilterRewriter implements Rewriter<Axiom, Rule>  {


    /**
     * Filters out the rules from the input.
     * 
     * @param input
     * @return a list of the rule input only.
     */
    public static Collection<Rule> filterRules(Collection<Axiom> input) {
        // An input without rules gives an empty list, never null.
        List<Rule> result = new ArrayList<Rule>();
        for (Axiom axiom : input) {
            if (axiom instanceof Rule) {
                result.add((Rule)axiom);
            }
        }
        return result;
        
    }

    public Collection<Rule> rewrite(RewriterContext arg0, Collection<Axiom> arg1)
            throws KAON2Exception, InterruptedException {
        return filterRules(arg1);
    }

}
