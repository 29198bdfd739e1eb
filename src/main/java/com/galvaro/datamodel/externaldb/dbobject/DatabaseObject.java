package com.galvaro.datamodel.externaldb.dbobject;

/**
 * 
 * base of the objects that describe a column of a database table and the column it refers to
 *
 */
public abstract class DatabaseObject {

	protected final String schema;
	protected final String table;
	protected final String column;
	protected final String refCol;

	public DatabaseObject(String schema, String table, String column, String refCol) {
		this.schema = schema;
		this.table = table;
		this.column = column;
		this.refCol = refCol;
	}
}
