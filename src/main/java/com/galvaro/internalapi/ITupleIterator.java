package com.galvaro.internalapi;

import com.galvaro.extensionalDB.basics.ITuple;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * Iterates over the tuples of one predicate that a fact store returns.
 */
public interface ITupleIterator {

    boolean hasNext() throws KAON2Exception;

    ITuple next() throws KAON2Exception;

    /** the predicate whose tuples are returned */
    PredicateSymbol getPredicateSymbol();

    /** the predicate the tuples are reported under */
    PredicateSymbol getBasePredicateSymbol();

    void setBasePredicateSymbol(PredicateSymbol predicate);
}
