package com.galvaro.extensionalDB.database;

import com.galvaro.api.StringRepresentation;
import com.galvaro.config.IConfig;
import com.galvaro.exception.DataModelException;
import com.galvaro.exception.DatabaseException;
import com.galvaro.extensionalDB.eval.TableNames;
import com.galvaro.utils.DatabaseAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The dictionary of a database EDB: it gives terms and predicate symbols
 * their integer ids, creates the fact tables and runs statements on its
 * connection. Terms are stored in their text form.
 */
public class DBAccess {

	/** opaque loop flag; stays false */
	public static boolean exitEarly;

	private final Connection connection;

	private final IConfig config;

	private DatabaseAccess databaseAccess;

	private final Map<Term, Integer> idsByTerm = new HashMap<Term, Integer>();

	private final Map<Integer, Term> termsById = new HashMap<Integer, Term>();

	private final Map<PredicateSymbol, Integer> idsByPredicate = new HashMap<PredicateSymbol, Integer>();

	private final Map<Integer, PredicateSymbol> predicatesById = new HashMap<Integer, PredicateSymbol>();

	private final Set<Integer> factTables = new HashSet<Integer>();

	/**
	 * Creates the dictionary tables if they are missing.
	 */
	public DBAccess(Connection connection, IConfig config) throws DataModelException {
		this.connection = connection;
		this.config = config;
		executeAll(Arrays.asList("CREATE SEQUENCE IF NOT EXISTS EDB_ID_SEQ",
				"CREATE TABLE IF NOT EXISTS EDB_TERM (ID INT PRIMARY KEY, TEXT VARCHAR NOT NULL)",
				"CREATE UNIQUE INDEX IF NOT EXISTS EDB_TERM_TEXT ON EDB_TERM (TEXT)",
				"CREATE TABLE IF NOT EXISTS EDB_PREDICATE (ID INT PRIMARY KEY, NAME VARCHAR NOT NULL, ARITY INT NOT NULL)",
				"CREATE UNIQUE INDEX IF NOT EXISTS EDB_PREDICATE_NAME ON EDB_PREDICATE (NAME, ARITY)"));
	}

	public DatabaseAccess getDatabaseAccess() {
		if (databaseAccess == null) {
			databaseAccess = new DatabaseAccess(connection);
		}
		return databaseAccess;
	}

	// ---------------------------------------------------------------- terms

	/**
	 * @return the id of the term, which is stored if it is new
	 */
	public Integer createObject(Term term) throws DataModelException {
		return getObject(term, true);
	}

	/**
	 * @return the id of the term, or null if it is not stored and not to be created
	 */
	public Integer getObject(Term term, boolean create) throws DataModelException {
		Integer id = idsByTerm.get(term);
		if (id != null) {
			return id;
		}
		String text = StringRepresentation.toString(term);
		id = selectId("SELECT ID FROM EDB_TERM WHERE TEXT = ?", text);
		if (id == null) {
			if (!create) {
				return null;
			}
			id = nextId();
			update("INSERT INTO EDB_TERM (ID, TEXT) VALUES (?, ?)", id, text);
		}
		idsByTerm.put(term, id);
		termsById.put(id, term);
		return id;
	}

	/**
	 * @return the term with the id, parsed from its text if it was not used in this session
	 */
	public Term getTerm(int id) throws DataModelException {
		Integer key = Integer.valueOf(id);
		Term term = termsById.get(key);
		if (term == null) {
			String text = selectString("SELECT TEXT FROM EDB_TERM WHERE ID = ?", key);
			if (text == null) {
				throw new DataModelException("no term with id " + id);
			}
			try {
				term = config.getTermFactory().createTerm(text);
			} catch (Exception e) {
				throw new DataModelException(e);
			}
			termsById.put(key, term);
			idsByTerm.put(term, key);
		}
		return term;
	}

	/**
	 * Deletes the stored term with the id.
	 */
	public void deleteObject(int id) throws DataModelException {
		update("DELETE FROM EDB_TERM WHERE ID = ?", Integer.valueOf(id));
		Term term = termsById.remove(Integer.valueOf(id));
		if (term != null) {
			idsByTerm.remove(term);
		}
	}

	// ---------------------------------------------------------------- predicates

	/**
	 * @return the id of the predicate, which is stored (with its fact table) if it is new
	 */
	public Integer createPredicate(PredicateSymbol predicate) throws DataModelException {
		Integer id = getPredicateDBID(predicate);
		if (id == null) {
			id = nextId();
			update("INSERT INTO EDB_PREDICATE (ID, NAME, ARITY) VALUES (?, ?, ?)", id, predicate.getName(),
					Integer.valueOf(predicate.getArity()));
			idsByPredicate.put(predicate, id);
			predicatesById.put(id, predicate);
		}
		createFactTable(predicate.getArity());
		return id;
	}

	/**
	 * @return the id of the predicate, or null if it is not stored
	 */
	public Integer getPredicateDBID(PredicateSymbol predicate) throws DataModelException {
		Integer id = idsByPredicate.get(predicate);
		if (id == null) {
			id = selectId("SELECT ID FROM EDB_PREDICATE WHERE NAME = ? AND ARITY = ?", predicate.getName(),
					Integer.valueOf(predicate.getArity()));
			if (id != null) {
				idsByPredicate.put(predicate, id);
				predicatesById.put(id, predicate);
			}
		}
		return id;
	}

	/**
	 * @return the predicate with the id, or null
	 */
	public PredicateSymbol getPredicate(int id) throws DataModelException {
		Integer key = Integer.valueOf(id);
		PredicateSymbol predicate = predicatesById.get(key);
		if (predicate == null) {
			predicate = query("SELECT NAME, ARITY FROM EDB_PREDICATE WHERE ID = ?",
					rs -> rs.next() ? config.predicateSymbol(rs.getString(1), rs.getInt(2)) : null, key);
			if (predicate != null) {
				predicatesById.put(key, predicate);
				idsByPredicate.put(predicate, key);
			}
		}
		return predicate;
	}

	/**
	 * Renames a stored predicate; the new name must not be stored yet.
	 */
	public void renamePredicate(PredicateSymbol predicate, PredicateSymbol newPredicate) throws DataModelException {
		Integer id = getPredicateDBID(predicate);
		if (id != null) {
			update("UPDATE EDB_PREDICATE SET NAME = ? WHERE ID = ?", newPredicate.getName(), id);
			idsByPredicate.remove(predicate);
			idsByPredicate.put(newPredicate, id);
			predicatesById.put(id, newPredicate);
		}
	}

	/**
	 * Creates the fact table of an arity if it is missing.
	 */
	public void createFactTable(int arity) throws DataModelException {
		if (factTables.contains(Integer.valueOf(arity))) {
			return;
		}
		String table = TableNames.getTableName(null, arity);
		String[] columns = TableNames.getColumnNames(null, arity);
		StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (")
				.append(TableNames.PREDICATE_COLUMN).append(" INT NOT NULL");
		StringBuilder key = new StringBuilder(TableNames.PREDICATE_COLUMN);
		for (int i = 0; i < columns.length; i++) {
			create.append(", ").append(columns[i]).append(" INT NOT NULL");
			key.append(", ").append(columns[i]);
		}
		create.append(")");
		List<String> statements = new ArrayList<String>();
		statements.add(create.toString());
		statements.add("CREATE UNIQUE INDEX IF NOT EXISTS " + table + "_KEY ON " + table + " (" + key + ")");
		for (int i = 0; i < columns.length; i++) {
			statements.add("CREATE INDEX IF NOT EXISTS " + table + "_" + columns[i] + " ON " + table + " ("
					+ columns[i] + ")");
		}
		executeAll(statements);
		factTables.add(Integer.valueOf(arity));
	}

	/**
	 * @return the arities of the fact tables in the database
	 */
	public Set<Integer> getFactTableArities() throws DataModelException {
		return query("SELECT DISTINCT ARITY FROM EDB_PREDICATE", rs -> {
			Set<Integer> arities = new HashSet<Integer>();
			while (rs.next()) {
				arities.add(Integer.valueOf(rs.getInt(1)));
			}
			return arities;
		});
	}

	/**
	 * Forgets the cached ids, e.g. after the tables were emptied.
	 */
	public void clearCaches() {
		idsByTerm.clear();
		termsById.clear();
		idsByPredicate.clear();
		predicatesById.clear();
		factTables.clear();
	}

	// ---------------------------------------------------------------- statements

	public void executePreparedBatch(String sql, Object[][] rows, boolean commit, boolean continueOnError)
			throws DatabaseException {
		getDatabaseAccess().executeBatch(sql, rows, commit, continueOnError);
	}

	private int nextId() throws DatabaseException {
		Integer id = selectId("SELECT NEXT VALUE FOR EDB_ID_SEQ");
		return id.intValue();
	}

	private Integer selectId(String sql, Object... params) throws DatabaseException {
		return query(sql, rs -> rs.next() ? Integer.valueOf(rs.getInt(1)) : null, params);
	}

	private String selectString(String sql, Object... params) throws DatabaseException {
		return query(sql, rs -> rs.next() ? rs.getString(1) : null, params);
	}

	private void update(String sql, Object... params) throws DatabaseException {
		withStatement(sql, ps -> ps.executeUpdate(), params);
	}

	/** A step of work on a statement or result that may fail with an SQL error. */
	private interface SqlFunction<A, T> {
		T apply(A argument) throws SQLException;
	}

	private <T> T query(String sql, SqlFunction<ResultSet, T> reader, Object... params) throws DatabaseException {
		return withStatement(sql, ps -> reader.apply(ps.executeQuery()), params);
	}

	private <T> T withStatement(String sql, SqlFunction<PreparedStatement, T> work, Object... params)
			throws DatabaseException {
		try {
			PreparedStatement ps = connection.prepareStatement(sql);
			try {
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				return work.apply(ps);
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}

	private void executeAll(List<String> statements) throws DatabaseException {
		try {
			Statement s = connection.createStatement();
			try {
				for (String sql : statements) {
					s.execute(sql);
				}
			} finally {
				s.close();
			}
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
}
