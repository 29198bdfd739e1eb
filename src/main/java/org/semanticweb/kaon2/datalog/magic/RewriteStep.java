package org.semanticweb.kaon2.datalog.magic;

import org.semanticweb.kaon2.api.logic.Rule;

/**
 * The outcome of rewriting one rule for an adorned head: the head binding, the body literals in evaluation
 * order with their adornments, and the derived (intensional) body literals that need demand rules.
 */
public class RewriteStep {
    public final Rule rule;
    public final BoundLiteral headBinding;
    public final BoundLiteral[] bodyLiterals;
    public final BoundLiteral[] derivedLiterals;

    public RewriteStep(Rule rule, BoundLiteral headBinding, BoundLiteral[] bodyLiterals, BoundLiteral[] derivedLiterals) {
        this.rule=rule;
        this.headBinding=headBinding;
        this.bodyLiterals=bodyLiterals;
        this.derivedLiterals=derivedLiterals;
    }
}
