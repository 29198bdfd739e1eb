/*
 * Growable list of tuples that serves as a JoinResult. Each added tuple is stored as a fresh Tuple
 * with a copied argument array and the same ATMS node. Rows can be read back as plain argument
 * arrays, or with the node appended as one extra column.
 */
package com.galvaro.extensionalDB.basics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * An easily extensible list of tuples.
 */
public class TupleBuffer2 implements JoinResult {

	private int arity;
	private List<ITuple> tuples = new ArrayList<ITuple>();
	
	public TupleBuffer2(int arity) {
		this.arity = arity;
	}
	
	/**
	 * Adds a copy of the given tuple to this buffer.
	 * @param tuple
	 */
	public void add(ITuple tuple) {
		Term[] args = new Term[tuple.getArity()];
		// Copying the array keeps later writes to the caller's argument array from reaching the
		// stored tuple, although the Term objects themselves are shared.
		System.arraycopy(tuple.getArguments(), 0, args, 0, tuple.getArity());
		ITuple newTuple = new Tuple(args);
		newTuple.setATMSNode(tuple.getATMSNode());
		tuples.add(newTuple);
	}
    
    public void addTermsCopy(Term[] terms, ATMSNode node) {
        Term[] args = new Term[terms.length];
        System.arraycopy(terms, 0, args, 0, terms.length);
        ITuple newTuple = new Tuple(args);
        newTuple.setATMSNode(node);
        tuples.add(newTuple);
    }

	public boolean isEmpty() {
		return tuples.isEmpty();
	}
	
	public Iterator<ITuple> iterator() {
		return tuples.iterator();
	}

    public Iterator<Object[]> iterateRows() {
		return new TupleRowIterator2(tuples, arity, false);
	}
	
    public Iterator<Object[]> iterateRowsWithNode() {
		return new TupleRowIterator2(tuples, arity, true);
	}
    
    public int size() {
        return tuples.size();
    }
}
