package org.semanticweb.kaon2.datalog.stream;

import org.semanticweb.kaon2.datalog.DatalogVisitable;
import org.semanticweb.kaon2.datalog.DatalogVisitor;

/**
 * A node of a compiled datalog program.
 */
public class StreamOperator implements DatalogVisitable {
    public void accept(DatalogVisitor rv) {
        rv.visit(this);
    }
}
