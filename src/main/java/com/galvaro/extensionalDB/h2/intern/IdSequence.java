package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

/**
 * Draws ids from a database sequence, which it creates if it is missing.
 */
public class IdSequence {

	private final SimpleJdbcOperations jdbc;

	private final String name;

	public IdSequence(SimpleJdbcOperations jdbc, String name) {
		this.jdbc = jdbc;
		this.name = name;
		jdbc.getJdbcOperations().execute("CREATE SEQUENCE IF NOT EXISTS " + name);
	}

	public long nextValue() {
		return jdbc.queryForLong("SELECT NEXT VALUE FOR " + name);
	}
}
