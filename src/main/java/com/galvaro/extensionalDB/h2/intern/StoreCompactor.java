package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

/**
 * Removes the orphaned entries of the store; the result is their number.
 */
public class StoreCompactor implements WriteTask<Integer> {

	private final EdbObjectStore store;

	public StoreCompactor(EdbObjectStore store) {
		this.store = store;
	}

	public Integer run(SimpleJdbcOperations jdbc) throws InterruptedException {
		store.checkNotClosed();
		return Integer.valueOf(store.cleanOrphans());
	}
}
