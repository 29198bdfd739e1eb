package com.galvaro.extensionalDB.eval;

import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.database.DBAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Translates one argument term of a literal to SQL parts. Terms are stored
 * whole under an object id, so a variable binds to the column it meets and a
 * ground term becomes a condition on its id; a non-ground functional term
 * cannot be matched inside the database.
 */
public class TermTranslator {

	private final DBAccess dbAccess;

	public TermTranslator(DBAccess dbAccess) {
		this.dbAccess = dbAccess;
	}

	/**
	 * @param polarity 0 for a negative literal: its conditions are negated
	 * @param term the argument
	 * @param column the SQL expression of the column the argument meets
	 * @param path the terms enclosing this one (not used for whole terms)
	 * @param tableName the table of the column (not used for whole terms)
	 * @param bindings bindings of variables found so far (not used for whole terms)
	 * @param counter a number that makes generated aliases unique
	 */
	public TranslationResult translateTerm(int polarity, Term term, String column, ArrayList path, String tableName,
			HashMap bindings, String counter) throws DataModelException, QueryTranslationException {
		Map mappings = new HashMap();
		Map substitutions = new HashMap();
		String where = "";
		if (term instanceof Variable) {
			mappings.put(term.toString(), column);
			List values = new ArrayList();
			values.add(column);
			substitutions.put(((Variable) term).getVariableName(), values);
		} else if (term.isGround()) {
			Integer id = dbAccess.createObject(term);
			where = column + (polarity == 0 ? " <> " : " = ") + id.intValue();
		} else {
			throw new QueryTranslationException(String.valueOf(term));
		}
		return new TranslationResult(mappings, where, "", substitutions);
	}
}
