/*
 * A DatabaseObject for schema, table, column and referenced column that also carries one boolean
 * flag set at construction.
 */
package com.galvaro.datamodel.externaldb.dbobject;

public class FlaggedObject extends DatabaseObject{
	
	boolean flag;
	public FlaggedObject(String schema, String table, String column, String refCol, boolean flag){
		super(schema,table,column,refCol);
		this.flag = flag;
	}

	public boolean isFlag() {
		return flag;
	}
	
}
