package org.semanticweb.kaon2.datalog.equality;

import org.semanticweb.kaon2.datalog.DatalogVisitable;
import org.semanticweb.kaon2.datalog.DatalogVisitor;

/**
 * A node of a compiled datalog program.
 */
public class EqualityRule implements DatalogVisitable {
    public void accept(DatalogVisitor rv) {
        rv.visit(this);
    }
}
