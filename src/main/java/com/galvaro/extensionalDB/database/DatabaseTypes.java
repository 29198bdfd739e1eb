package com.galvaro.extensionalDB.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Column name suffixes of the typed value columns, keyed by predicate name + arity.
 */
public class DatabaseTypes {

	public static Map<String, String[]> suffixes = new HashMap<String, String[]>();
}
