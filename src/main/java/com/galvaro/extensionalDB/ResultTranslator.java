package com.galvaro.extensionalDB;

/**
 * Translates the rows of a query result into the result tuples.
 */
public interface ResultTranslator {
}
