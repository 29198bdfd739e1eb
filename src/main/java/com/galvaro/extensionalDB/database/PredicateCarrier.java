package com.galvaro.extensionalDB.database;

import com.galvaro.extensionalDB.basics.ITupleCarrier;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * Simple data carrier pairing a predicate symbol with a
 * {@link ITupleCarrier} object 
 * 
 */
class PredicateCarrier {
    public PredicateSymbol predicate;
    public ITupleCarrier carrier;

    /**
     * @param iosOperator the owning DBEDB
     * @param predSym PredicateSymbol of the predicate
     * @param tupleCarrier the tuple carrier
     */
    public PredicateCarrier(DBEDB iosOperator, PredicateSymbol predSym, ITupleCarrier tupleCarrier) {
        this.predicate = predSym;
        this.carrier = tupleCarrier;
       }
}
