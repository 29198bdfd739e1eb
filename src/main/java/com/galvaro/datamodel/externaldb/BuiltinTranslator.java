package com.galvaro.datamodel.externaldb;

import com.galvaro.exception.DataModelException;

import java.util.Collection;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * 
 * translates built-in literals of a rule body into a condition of an SQL query
 *
 */
public interface BuiltinTranslator {

	/**
	 * translates the given built-in literals into an SQL condition; the variables are mapped to columns or terms
	 */
	public String toSqlCondition(Collection<Literal> literals, Map<Variable, ColumnOrTerm> columnTuple) throws DataModelException;

	/**
	 * returns the built-in literals that can be evaluated with the given bound variables
	 */
	public Collection<Literal> collectBoundLiterals(Collection<Literal> literals, Collection<Variable> boundVars) throws DataModelException;

	/**
	 * returns <code>true</code> if the built-in with the given name and arity is supported
	 */
	public boolean isBuiltin(String name, int arity) throws DataModelException;
}
