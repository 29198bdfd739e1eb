package com.galvaro.extensionalDB.h2.intern;

/**
 * A store that maps ids to records and interns values in a database.
 */
public interface ObjectStore {
}
