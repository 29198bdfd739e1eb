package com.galvaro.extensionalDB.database;

import com.galvaro.extensionalDB.basics.ITuple;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * Simple data carrier pairing a predicate symbol with a tuple
 * 
 */
class PredicateTuple {
    public PredicateSymbol predicate;
    public ITuple tuple;
    /**
     * @param iosOperator the owning DBEDB
     * @param predSym PredicateSymbol of the predicate
     * @param tup the tuple
     */
    public PredicateTuple(DBEDB iosOperator, PredicateSymbol predSym, ITuple tup) {
        this.predicate = predSym;
        this.tuple = tup;
       }
}
