package com.galvaro.extensionalDB.eval;

/**
 * Names of the fact tables: the facts of all predicates of one arity are
 * kept in one table, with a predicate id column followed by one object id
 * column per argument.
 */
public class TableNames {

	public static final String PREDICATE_COLUMN = "PRED";

	public static String getTableName(String predicateName, int arity) {
		return "EDB_FACTS" + arity;
	}

	/**
	 * @return the names of the argument columns, in argument order
	 */
	public static String[] getColumnNames(String predicateName, int arity) {
		String[] names = new String[arity];
		for (int i = 0; i < arity; i++) {
			names[i] = "C" + (i + 1);
		}
		return names;
	}
}
