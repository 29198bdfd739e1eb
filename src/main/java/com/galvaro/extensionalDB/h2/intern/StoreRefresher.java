/*
 * A store task that checks the store is not closed, then runs the SQL ANALYZE statement; its
 * result is always 0.
 */
package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

/**
 * Refreshes the statistics the database plans its queries with.
 */
public class StoreRefresher implements StoreTask<Integer> {

	private final EdbObjectStore store;

	public StoreRefresher(EdbObjectStore store) {
		this.store = store;
	}

	public Integer run(SimpleJdbcOperations jdbc) throws InterruptedException {
		store.checkNotClosed();
		jdbc.getJdbcOperations().execute("ANALYZE");
		return Integer.valueOf(0);
	}
}
