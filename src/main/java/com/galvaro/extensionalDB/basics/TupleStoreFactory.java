/*
 * Picks a tuple store implementation from the constant store. Because store is fixed to
 * TPTuplePackage, which has no case, every call returns a TupleBuffer2.
 */
package com.galvaro.extensionalDB.basics;

/**
 * Creates the tuple store implementation selected by {@link #store}.
 */
public final class TupleStoreFactory {
    
    public final static TupleStoreKind store = TupleStoreKind.TPTuplePackage; 

    public static JoinResult create(int arity) {
    	switch (store) {
    		case TPTupleTable: return new TupleTable(arity); 
    		case TPTupleBuffer2: return new TupleBuffer2(arity);
    		case TPTupleBuffer3: return new TupleBuffer3(arity);
    		
    		default: return new TupleBuffer2(arity);
    	}
    }
}
