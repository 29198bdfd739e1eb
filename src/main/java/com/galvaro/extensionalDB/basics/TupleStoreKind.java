package com.galvaro.extensionalDB.basics;

/**
 * The kinds of tuple stores {@link TupleStoreFactory} can create.
 */
public enum TupleStoreKind {
	TPTuplePackage, TPTupleTable, TPTupleBuffer2, TPTupleBuffer3
}
