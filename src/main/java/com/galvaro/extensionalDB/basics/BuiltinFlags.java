package com.galvaro.extensionalDB.basics;

/**
 * The kinds of tuple stores {@link TupleStoreFactory} can create.
 */
public enum BuiltinFlags {
	TPTuplePackage, TPTupleTable, TPTupleBuffer2, TPTupleBuffer3
}
