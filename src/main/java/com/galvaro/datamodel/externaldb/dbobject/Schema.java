/*
 * Wraps a schema name. Two Schema objects are equal when their names are equal, and hashCode
 * hashes that same name, so they can serve as hash keys.
 */
package com.galvaro.datamodel.externaldb.dbobject;

import com.galvaro.obfuscation.ExcludePublicMembers;

/**
 * 
 * class that represents a database schema
 * 
 *
 */
@ExcludePublicMembers
public class Schema {

	
	
	private String schemaName;
	
	public Schema(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getSchema() {
		return this.schemaName;
	}

	@Override
	public boolean equals(Object o) {
    	// A null or foreign argument falls back to an identity test and is never equal. The
    	// argument's name must be non-null.
    	if (o == null || !(o instanceof Schema)) return super.equals(o);
    	Schema schema = (Schema) o;
    	return schema.getSchema().equals(this.getSchema());
    }

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(schemaName);
	}
}
