package org.semanticweb.kaon2.datalog.storage;

/**
 * The shape of the tuples of a {@link TupleStore}.
 */
public class TupleLayout {
    protected final int arity;

    public TupleLayout(int arity) {
        this.arity=arity;
    }

    public int getArity() {
        return arity;
    }
}
