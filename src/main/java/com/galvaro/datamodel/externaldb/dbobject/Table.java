/*
 * Names a table or view by an optional schema and a table name, plus a view flag. Equality and
 * hashing use only schema and name, so a table and a view with the same qualified name are equal.
 */
package com.galvaro.datamodel.externaldb.dbobject;

import com.galvaro.obfuscation.ExcludePublicMembers;

/**
 * 
 * class that represents a database table OR A VIEW, depending on the flag .isView
 * 
 */

@ExcludePublicMembers
public class Table {

	private String schema;
	private String table;
	private boolean view;
	
	public Table(String schema, String table, boolean view){
		this.schema = schema;
		this.table = table;
		this.view = view;
	
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}

	public boolean isView(){
		return this.view;
	}
	
	/**
	 * The schema is prefixed only when it is non-blank: schema "sales" with table "orders" gives
	 * "sales.orders", while a null or whitespace-only schema gives just "orders".
	 */
	public String getStringResresentation(){
		if (schema!=null && schema.trim().length()>0) return schema + "." + table;
		else return table;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Table)||o==null) return false;
		
		// Both schemas must be non-null and equal, or both null, and one null with one set never
		// matches. The argument's table name must be non-null.
		if (((Table)o).getSchema()!=null && this.getSchema()!= null && ((Table)o).getSchema().equals(this.getSchema()) 
				&& ((Table)o).getTable().equals(getTable())) return true;
		if (((Table)o).getSchema()==null && this.getSchema() == null && ((Table)o).getTable().equals(getTable())) return true;

		return false;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(schema, table);
	}

}
