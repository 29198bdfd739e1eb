package com.galvaro.extensionalDB.eval;

import com.galvaro.config.IConfig;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.EvaluationStore;
import com.galvaro.extensionalDB.ResultTranslator;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.database.DBAccess;
import com.galvaro.internalapi.logic.IBuiltinLiteral;
import com.galvaro.utils.DatabaseAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Translates a conjunction of literals into one SQL SELECT over the fact
 * tables (see {@link TableNames}). Positive literals are joined, negative
 * ones become NOT EXISTS conditions, constants are compared with their object
 * ids, and the output variables are selected in the order of their keys as
 * columns V0, V1, ... Bindings come either from evaluation stores, rows of
 * the table {@link #STORE_TABLE} (store handle and one column per store
 * variable), or from given tuples, which become an inline VALUES table.
 */
public class SqlQueryGenerator {

	public static int DEFAULT_MODE = 0;

	/** the table that holds the rows of all evaluation stores */
	public static final String STORE_TABLE = "EDB_STORE";

	/** the store handle column of {@link #STORE_TABLE} */
	public static final String STORE_COLUMN = "STORE";

	private final DatabaseAccess databaseAccess;

	private final DBAccess dbAccess;

	private final IConfig config;

	public SqlQueryGenerator(DatabaseAccess databaseAccess, DBAccess dbAccess, IConfig config) {
		this.databaseAccess = databaseAccess;
		this.dbAccess = dbAccess;
		this.config = config;
	}

	/**
	 * @return the name of the column that holds variable number i of a store
	 */
	public static String storeColumn(int i) {
		return "V" + i;
	}

	/**
	 * Translates the literals, bound by the variables of the stores.
	 */
	public String translate(int mode, EvaluationStore[] stores, Literal[] literals, Collection<Term> outputTerms,
			SortedMap<Integer, Variable> outputVariables, ResultTranslator translator, String[] preboundVariables)
			throws QueryTranslationException {
		Query q = new Query();
		for (int s = 0; s < stores.length; s++) {
			String alias = "S" + s;
			q.from.add(STORE_TABLE + " " + alias);
			q.where.add(alias + "." + STORE_COLUMN + " = " + stores[s].getHandle());
			Map<Variable, Integer> columns = stores[s].getVariableTypes();
			if (columns != null) {
				for (Map.Entry<Variable, Integer> e : columns.entrySet()) {
					q.bind(e.getKey().getVariableName(), alias + "." + storeColumn(e.getValue().intValue()));
				}
			}
		}
		return finish(q, literals, outputVariables);
	}

	/**
	 * Translates the literals, bound by the given tuples; oldVariables names
	 * the tuple column of each bound variable.
	 */
	public String translate(int mode, Iterator<ITuple> tuples, Map<String, Integer> oldVariables, Literal[] literals,
			Collection<Term> outputTerms, SortedMap<Integer, Variable> outputVariables, ResultTranslator translator,
			String[] preboundVariables) throws QueryTranslationException {
		Query q = new Query();
		if (oldVariables != null && !oldVariables.isEmpty()) {
			int width = 0;
			for (Integer column : oldVariables.values()) {
				width = Math.max(width, column.intValue() + 1);
			}
			StringBuilder values = new StringBuilder();
			while (tuples.hasNext()) {
				ITuple tuple = tuples.next();
				values.append(values.length() == 0 ? "(" : ", (");
				for (int i = 0; i < width; i++) {
					Term t = i < tuple.getArity() ? tuple.getTerm(i) : null;
					values.append(i == 0 ? "" : ", ").append(t == null ? "NULL" : String.valueOf(objectId(t, true)));
				}
				values.append(")");
			}
			if (values.length() == 0) {
				q.where.add("1 = 0");
			} else {
				StringBuilder names = new StringBuilder();
				for (int i = 0; i < width; i++) {
					names.append(i == 0 ? "" : ", ").append(storeColumn(i));
				}
				q.from.add("(SELECT * FROM (VALUES " + values + ") AS T (" + names + ")) B");
				for (Map.Entry<String, Integer> e : oldVariables.entrySet()) {
					q.bind(e.getKey(), "B." + storeColumn(e.getValue().intValue()));
				}
			}
		}
		return finish(q, literals, outputVariables);
	}

	private String finish(Query q, Literal[] literals, SortedMap<Integer, Variable> outputVariables)
			throws QueryTranslationException {
		List<Literal> negative = new ArrayList<Literal>();
		for (int i = 0; i < literals.length; i++) {
			Literal literal = literals[i];
			if (literal instanceof IBuiltinLiteral) {
				throw new QueryTranslationException(literal.toString());
			}
			if (!literal.isPositive()) {
				negative.add(literal);
				continue;
			}
			String alias = "L" + i;
			PredicateSymbol ps = literal.getPredicateSymbol();
			q.from.add(TableNames.getTableName(ps.getName(), ps.getArity()) + " " + alias);
			q.where.addAll(conditions(literal, alias, q));
		}
		for (int i = 0; i < negative.size(); i++) {
			Literal literal = negative.get(i);
			String alias = "N" + i;
			PredicateSymbol ps = literal.getPredicateSymbol();
			Query inner = new Query();
			inner.bindings.putAll(q.bindings);
			List<String> c = conditions(literal, alias, inner);
			if (inner.bindings.size() > q.bindings.size()) {
				throw new QueryTranslationException(literal.toString());
			}
			q.where.add("NOT EXISTS (SELECT 1 FROM " + TableNames.getTableName(ps.getName(), ps.getArity()) + " "
					+ alias + " WHERE " + join(c, " AND ") + ")");
		}
		StringBuilder sql = new StringBuilder("SELECT DISTINCT ");
		int n = 0;
		for (Variable v : outputVariables.values()) {
			String column = q.bindings.get(v.getVariableName());
			if (column == null) {
				throw new QueryTranslationException(v.toString());
			}
			sql.append(n == 0 ? "" : ", ").append(column).append(" AS ").append(storeColumn(n));
			n++;
		}
		if (n == 0) {
			sql.append("1");
		}
		if (!q.from.isEmpty()) {
			sql.append(" FROM ").append(join(q.from, ", "));
		}
		if (!q.where.isEmpty()) {
			sql.append(" WHERE ").append(join(q.where, " AND "));
		}
		return sql.toString();
	}

	/**
	 * @return the conditions of a literal read from the table alias; its new variables are bound in q
	 */
	private List<String> conditions(Literal literal, String alias, Query q) throws QueryTranslationException {
		List<String> where = new ArrayList<String>();
		PredicateSymbol ps = literal.getPredicateSymbol();
		Integer pred = predicateId(ps);
		where.add(alias + "." + TableNames.PREDICATE_COLUMN + " = " + (pred == null ? -1 : pred.intValue()));
		String[] columns = TableNames.getColumnNames(ps.getName(), ps.getArity());
		Term[] args = literal.getArguments();
		for (int j = 0; j < args.length; j++) {
			String column = alias + "." + columns[j];
			if (args[j] instanceof Variable) {
				String name = ((Variable) args[j]).getVariableName();
				String bound = q.bindings.get(name);
				if (bound == null) {
					q.bind(name, column);
				} else {
					where.add(column + " = " + bound);
				}
			} else if (args[j].isGround()) {
				Integer id = objectId(args[j], false);
				where.add(column + " = " + (id == null ? -1 : id.intValue()));
			} else {
				throw new QueryTranslationException(literal.toString());
			}
		}
		return where;
	}

	private Integer objectId(Term term, boolean create) throws QueryTranslationException {
		try {
			return dbAccess.getObject(term, create);
		} catch (DataModelException e) {
			throw new QueryTranslationException(e.getMessage());
		}
	}

	private Integer predicateId(PredicateSymbol ps) throws QueryTranslationException {
		try {
			return dbAccess.getPredicateDBID(ps);
		} catch (DataModelException e) {
			throw new QueryTranslationException(e.getMessage());
		}
	}

	private static String join(List<String> parts, String separator) {
		StringBuilder b = new StringBuilder();
		for (String p : parts) {
			b.append(b.length() == 0 ? "" : separator).append(p);
		}
		return b.toString();
	}

	/**
	 * The tables, conditions and variable columns of a query being built.
	 */
	private static class Query {

		final List<String> from = new ArrayList<String>();

		final List<String> where = new ArrayList<String>();

		final Map<String, String> bindings = new HashMap<String, String>();

		void bind(String variable, String column) {
			String bound = bindings.get(variable);
			if (bound == null) {
				bindings.put(variable, column);
			} else {
				where.add(column + " = " + bound);
			}
		}
	}
}
