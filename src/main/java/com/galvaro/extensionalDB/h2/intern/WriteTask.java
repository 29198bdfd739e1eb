package com.galvaro.extensionalDB.h2.intern;

/**
 * A store task that changes the store; it runs under the write lock.
 */
public interface WriteTask<T> extends StoreTask<T> {
}
