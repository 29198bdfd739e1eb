/*
 * A mutable record of which defining rules of an adorned predicate remain to be rewritten,
 * relative to one source rule.
 */
package org.semanticweb.kaon2.datalog.magic;

import org.semanticweb.kaon2.api.logic.Rule;

public class RuleMark {

    public MarkType mark;
    public Rule rule;

    public RuleMark(MarkType mark, Rule rule) {
        this.mark = mark;
        this.rule = rule;
    }
}
