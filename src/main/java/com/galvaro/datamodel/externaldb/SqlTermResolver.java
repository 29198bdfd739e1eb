package com.galvaro.datamodel.externaldb;

import com.galvaro.datamodel.externaldb.dbobject.Column;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * 
 * converts terms into SQL values fitting a column
 *
 */
public interface SqlTermResolver {

	/**
	 * returns <code>true</code> if the term can be compared with values of the column
	 */
	public boolean isConvertible(Term term, Column column);

	/**
	 * returns the SQL literal of the term for the column
	 */
	public String toSqlValue(Term term, Column column);
}
