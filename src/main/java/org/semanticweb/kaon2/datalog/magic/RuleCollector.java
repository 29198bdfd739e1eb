/*
 * Accumulates the rewriter's output: demand rules grouped by head predicate, rewritten rules in
 * constraints, and result, which receives the rules kept after subsumption. addRule keys on the
 * predicate of the first head literal, so it needs a rule with a non-empty head. rulesFor creates
 * a group the first time a predicate is asked for.
 */
package org.semanticweb.kaon2.datalog.magic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;

public class RuleCollector {

    public final Map<Predicate, List<Rule>> rulesByHead;
    public final List<Rule> constraints;
    public final List<Rule> result;

    public RuleCollector() {
        rulesByHead = new HashMap<Predicate, List<Rule>>();
        constraints = new ArrayList<Rule>();
        result = new ArrayList<Rule>();
    }

    public List<Rule> rulesFor(Predicate headPredicate) {
        List<Rule> rules = rulesByHead.get(headPredicate);
        if (rules == null) {
            rules = new ArrayList<Rule>();
            rulesByHead.put(headPredicate, rules);
        }
        return rules;
    }

    public void addRule(Rule rule) {
       rulesFor(rule.getHeadLiteral(0).getPredicate()).add(rule);
    }

    public void addConstraint(Rule rule) {
        constraints.add(rule);
    }
}
