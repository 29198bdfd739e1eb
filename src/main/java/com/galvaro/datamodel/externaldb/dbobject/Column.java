/*
 * Describes one database column by its schema, table, name, JDBC type code and type name, size,
 * precision and nullability, all fixed at construction and read back through getters.
 */
package com.galvaro.datamodel.externaldb.dbobject;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Manager;

/**
 * 
 * class that represents a database column
 * 
 *
 */
@ExcludePublicMembers
public class Column {

	private String schema;
	private String table;
	private String name;
	private int sqlDatatype;
	private String sqlDatatypeName;
	private int size = -1; 	// -1 means no size specified
	private int precision = -1; // -1 means no precision specified
	private boolean nullable = true;
	public static int guard = 0;
	
	/**
	 * Arguments are stored as given with no checks, and a size or precision of -1 means none was
	 * specified.
	 */
	public Column(String schma, String table, String name, int sqlDatatype, String sqlDatatypeName, int size, int precision, boolean nullable) {
		if (guard != 0) KAON2Manager.a = !KAON2Manager.a;
		
		this.schema = schma;
		this.table = table;
		this.name = name;
		this.sqlDatatype = sqlDatatype;
		this.sqlDatatypeName = sqlDatatypeName;
		this.size = size;
		this.precision = precision;
		this.nullable = nullable;		
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}

	public String getName() {
		return name;
	}

	public int getSQLDatatype() {
		return sqlDatatype;
	}
	
	public String getSQLDatatypeName(){
		return sqlDatatypeName; 
	}

	public int getSize() {
		return size;
	}

	public int getPrecision() {
		return precision;
	}
	
	public boolean isNullable(){
		return nullable;
	}
	
	/**
	 * implementation of equals
	 */
	@Override
	public boolean equals(Object o){
		// A null or non-Column argument falls back to Object.equals, which is an identity test, so
		// the result is false.
		if (o==null || !(o instanceof Column)) return super.equals(o);
		Column col = (Column)o;
			// Only schema, table and name decide equality, so columns that differ in type, size,
			// precision or nullability are equal. The argument's schema, table and name must be
			// non-null because equals is called on each of them.
			return (col.getSchema().equals(getSchema()) && col.getTable().equals(getTable())
				&& col.getName().equals(getName()));
	}
}
