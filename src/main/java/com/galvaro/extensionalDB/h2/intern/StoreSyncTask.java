/*
 * A write task that checks the store is not closed, then runs H2's CHECKPOINT SYNC to flush
 * changes to disk; its result is always 0.
 */
package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

/**
 * Writes the changes of the store to disk.
 */
public class StoreSyncTask implements WriteTask<Integer> {

	private final EdbObjectStore store;

	public StoreSyncTask(EdbObjectStore store) {
		this.store = store;
	}

	public Integer run(SimpleJdbcOperations jdbc) throws InterruptedException {
		store.checkNotClosed();
		jdbc.getJdbcOperations().execute("CHECKPOINT SYNC");
		return Integer.valueOf(0);
	}
}
