package com.galvaro.extensionalDB.database;

import java.util.HashMap;
import java.util.Map;

/**
 * SQL types (java.sql.Types) of fact table columns that hold values instead of
 * object ids, keyed by predicate name + arity + column. Columns not listed
 * hold object ids.
 */
public class ColumnTypes {

	public static Map<String, Integer> types = new HashMap<String, Integer>();
}
