package org.semanticweb.kaon2.datalog.rules;

import org.semanticweb.kaon2.datalog.DatalogVisitor;

/**
 * A node of a compiled datalog program.
 */
public class RuleHead extends RuleNode {
    public void accept(DatalogVisitor rv) {
        rv.visit(this);
    }
}
