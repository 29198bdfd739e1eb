package com.galvaro.extensionalDB.h2.intern;

import java.util.concurrent.Callable;

/**
 * Runs a store task on the store's executor thread.
 */
public class TaskCallable<T> implements Callable<T> {

	private final EdbObjectStore store;

	private final StoreTask<T> task;

	public TaskCallable(EdbObjectStore store, StoreTask<T> task) {
		this.store = store;
		this.task = task;
	}

	public T call() throws Exception {
		store.checkNotClosed();
		return store.runLocked(task);
	}
}
