package com.galvaro.extensionalDB.basics;

/**
 * A tuple carrier whose tuples are held in a {@link ITuples}.
 */
public interface TuplesBackedCarrier {

	public ITuples getTuples();
}
