/*
 * Adapts the table's raw rows (terms, then the ATMS node) into ITuples, reusing one Tuple that
 * each next() overwrites, so callers keeping a tuple must reset() first.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Term;

public class ArrayTupleIterator implements Iterator<ITuple> {
    private Iterator<Object[]> arrays;
    private Tuple tuple;
    private int arity;

    public ArrayTupleIterator(TupleTable al, int arity) {
        this.arrays = al.rawIteratorWithNodes();
        this.arity = arity;
        Term[] terms = new Term[this.arity];
        this.tuple = new Tuple(terms);
    }

    public boolean hasNext() {
        return arrays.hasNext();
    }

    public ITuple next() {
        Object[] os = arrays.next();
        // The last raw element is the ATMS node, so only the terms before it go into the shared
        // args.
        System.arraycopy(os, 0, this.tuple.args, 0, os.length-1);
        this.tuple.setATMSNode((ATMSNode) os[os.length-1]);
        return this.tuple;
    }

    public void remove() {
    }
    
    public void reset() {
        this.tuple = new Tuple(new Term[arity]);
    }
}
