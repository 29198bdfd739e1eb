/*
 * Iterates first over the set of axioms found in advance, then over each tuple iterator in list
 * order, turning each tuple into a literal as it is read. hasNext moves iteratorIndex past
 * exhausted iterators and next relies on that position, so next calls hasNext first. close only
 * clears the open flag.
 */
package com.galvaro.internalapibase;

import com.galvaro.apibase.rewriter.namesground.NamesGroundHandler;
import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.internalapi.ITupleIterator;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A cursor over the axioms a store found at once, followed by the facts that the tuple iterators
 * still read from the EDB.
 */
public class ResultCursor<T> implements Cursor<T> {

    protected final IConfig config;

    protected final Set<T> results;

    protected final List<ITupleIterator> tupleIterators;

    /**
     * Stays on results until they run out; tuple iterators are consulted only after that.
     */
    protected Iterator<T> resultIterator;

    /**
     * Index of the tuple iterator being read; it only moves forward.
     */
    protected int iteratorIndex;

    protected boolean open = true;

    public ResultCursor(IConfig config, Set<T> results, List<ITupleIterator> tupleIterators) {
        this.config = config;
        this.results = results;
        this.tupleIterators = tupleIterators;
        this.resultIterator = results.iterator();
    }

    public boolean hasNext() throws KAON2Exception {
        if (!open) return false;
        if (resultIterator.hasNext()) return true;
        while (iteratorIndex < tupleIterators.size()) {
            // An exhausted iterator is skipped for good: with an empty first and a nonempty second
            // iterator, the index ends at 1.
            if (tupleIterators.get(iteratorIndex).hasNext()) return true;
            iteratorIndex++;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public T next() throws KAON2Exception {
        // After close, or with nothing left, next throws NoSuchElementException.
        if (!hasNext()) throw new NoSuchElementException();
        if (resultIterator.hasNext()) return resultIterator.next();
        ITupleIterator it = tupleIterators.get(iteratorIndex);
        ITuple tuple = it.next();
        // The tuple becomes a literal through its iterator's base and actual predicate symbols;
        // the cast to T is unchecked.
        return (T) NamesGroundHandler.convertTupleToLiteral(config, it.getBasePredicateSymbol(),
                it.getPredicateSymbol(), tuple.getArguments());
    }

    public boolean isOpen() {
        return open;
    }

    /** @return the number of axioms found at once; facts still to be read are not counted */
    public int size() {
        return results.size();
    }

    public void close() {
        open = false;
    }
}
