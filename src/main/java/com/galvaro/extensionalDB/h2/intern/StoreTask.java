package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

/**
 * A unit of work run on the object store under its lock.
 */
public interface StoreTask<T> {

	T run(SimpleJdbcOperations jdbc) throws InterruptedException;
}
