/*
 * A DatabaseObject for schema, table, column and referenced column that also carries an integer
 * count, which CountComparator sorts on.
 */
package com.galvaro.datamodel.externaldb.dbobject;

public class CountedObject extends DatabaseObject{
	
	private int count = 0;

	public CountedObject(String schema, String table, String column, String refCol, int count){
		super(schema,table,column,refCol);
		this.count = count;
	}

	public int getCount() {
		return count;
	}
	
	
}
