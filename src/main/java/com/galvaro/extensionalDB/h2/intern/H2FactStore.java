/*
 * Stores ground facts in H2 and answers pattern queries, counts, renames and deletions over them.
 * Each operation turns terms and predicates into integer ids through the DBAccess dictionary,
 * builds SQL against the fact table of the predicate's arity, and maps the id rows it reads back
 * into terms through the same dictionary. All fact rows are written by insertRow and deleteRow on
 * the main connection; transactionBegin switches that connection's auto-commit off, and
 * transactionCommit or transactionRollback switches it on again. createDatabase writes the version
 * row and then calls initialize to create the module table, and close releases both connections
 * and shuts the data source down.
 */
package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.extensionalDB.RAMEDB.FactIterator;
import com.galvaro.exception.DataModelException;
import com.galvaro.exception.DatabaseException;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.InvalidTermTypeException;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.extensionalDB.database.DBAccess;
import com.galvaro.extensionalDB.eval.TableNames;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.util.RestrictionUtil;
import com.galvaro.utils.SimpleList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * The H2 fact store. Facts are kept in
 * one table per arity (see {@link TableNames}) as rows of a predicate id and
 * argument ids; terms and predicates get their ids from a {@link DBAccess}.
 * Facts are written on the main connection, which transactions span; the
 * dictionary and the tables are written on a second connection that commits
 * at once, so that a rollback leaves the dictionary consistent.
 */
public class H2FactStore {

	/**
	 * Written into EDB_INFO by createDatabase and read back by getDatabaseVersion, so a caller can
	 * compare the stored value with this one.
	 */
	public static final String VERSION = "1";

	private final StoreSettings settings;

	/**
	 * Carries every fact read and write; its auto-commit mode is the store's transaction state,
	 * which inTransaction and the commit and rollback methods read.
	 */
	private final Connection connection;

	/**
	 * Opened from the same data source and left in auto-commit, so work done through it, including
	 * all dictionary writes, is not undone by transactionRollback.
	 */
	private final Connection dictionaryConnection;

	private final DBAccess dictionary;

	/**
	 * Only stored and reported here; no method of this class reads it to change what it does.
	 */
	private boolean inferencingMode;

	public H2FactStore(StoreSettings settings, boolean inferencingMode) throws DataModelException {
		this.settings = settings;
		this.inferencingMode = inferencingMode;
		Connection main = null;
		// The main connection is kept in a local until both connections are open, so a failure on
		// the second open can still close the first before the exception leaves.
		try {
			main = settings.dataSource.getConnection();
			main.setAutoCommit(true);
			dictionaryConnection = settings.dataSource.getConnection();
			dictionaryConnection.setAutoCommit(true);
		} catch (SQLException e) {
			if (main != null) {
				closeQuietly(main);
			}
			throw new DatabaseException(e);
		}
		connection = main;
		// The dictionary is built on the auto-committing second connection, not on the one
		// transactions span.
		dictionary = new DBAccess(dictionaryConnection, settings.config);
	}

	public DBAccess getDictionary() {
		return dictionary;
	}

	// ---------------------------------------------------------------- lifecycle

	/**
	 * @return the version written by {@link #createDatabase()}, or null for a new database
	 */
	public String getDatabaseVersion() throws DataModelException {
		try {
			// A database without EDB_INFO has never been through createDatabase; that case returns
			// null instead of failing on a missing table.
			if (!tableExists("EDB_INFO")) {
				return null;
			}
			PreparedStatement ps = dictionaryConnection.prepareStatement("SELECT VAL FROM EDB_INFO WHERE NAME = ?");
			try {
				ps.setString(1, "version");
				ResultSet rs = ps.executeQuery();
				// A table that exists but has no version row also yields null.
				return rs.next() ? rs.getString(1) : null;
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}

	public void createDatabase() throws DataModelException {
		// IF NOT EXISTS and a MERGE keyed on NAME make the call repeatable: running it again
		// overwrites the version row instead of failing on the primary key.
		execute(dictionaryConnection, "CREATE TABLE IF NOT EXISTS EDB_INFO (NAME VARCHAR PRIMARY KEY, VAL VARCHAR)");
		update(dictionaryConnection, "MERGE INTO EDB_INFO (NAME, VAL) KEY (NAME) VALUES (?, ?)", "version", VERSION);
		initialize();
	}

	public void initialize() throws DataModelException {
		// Creates only the module table; IF NOT EXISTS makes a second call on an existing database
		// do nothing.
		execute(dictionaryConnection, "CREATE TABLE IF NOT EXISTS EDB_MODULE (ID INT PRIMARY KEY)");
	}

	/**
	 * Runs the statements of a script, separated by semicolons.
	 */
	public void executeCommands(String commands) throws DataModelException {
		// The script is split on every semicolon; blank pieces, such as the one after a trailing
		// semicolon, are skipped, and each remaining piece runs on the auto-committing dictionary
		// connection.
		for (String command : commands.split(";")) {
			if (command.trim().length() > 0) {
				execute(dictionaryConnection, command);
			}
		}
	}

	public void close() {
		// Close errors are swallowed so that the second close and the data source shutdown still
		// run.
		closeQuietly(connection);
		closeQuietly(dictionaryConnection);
		settings.dataSource.shutdown();
	}

	public boolean isPersistent() {
		return settings.persistent;
	}

	public boolean isInferencingModeOn() {
		return inferencingMode;
	}

	public void setInferencingMode(boolean mode) {
		this.inferencingMode = mode;
	}

	/**
	 * The store evaluates no rules itself.
	 */
	public Set<PredicateSymbol> getEvaluablePredicateSymbols() {
		return Collections.emptySet();
	}

	public Set<Term> getEvaluableRules() {
		return Collections.emptySet();
	}

	public void preLoading() throws DataModelException {
	}

	/**
	 * Updates the statistics of the tables after loading.
	 */
	public void postLoading() throws DataModelException {
		execute(connection, "ANALYZE");
	}

	// ---------------------------------------------------------------- transactions

	public void transactionBegin() throws DataModelException {
		try {
			// Turning auto-commit off opens the transaction; commit and rollback check this mode
			// and do nothing when no transaction was begun.
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}

	public void transactionCommit() throws DataModelException {
		try {
			if (!connection.getAutoCommit()) {
				// Auto-commit is restored after the commit, so later writes commit one by one
				// again until the next transactionBegin.
				connection.commit();
				connection.setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}

	public void transactionRollback() throws DataModelException {
		try {
			if (!connection.getAutoCommit()) {
				// Only fact changes made on the main connection are undone; terms and predicates
				// the dictionary created meanwhile stay.
				connection.rollback();
				connection.setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}

	// ---------------------------------------------------------------- changing facts

	public void addFact(PredicateSymbol ps, ITuple fact) throws DataModelException {
		// One id per argument; a null or non-ground argument stops the fact with
		// InvalidTermTypeException before its row is written, but dictionary calls already made
		// for earlier arguments are not undone.
		int[] row = new int[ps.getArity()];
		for (int i = 0; i < row.length; i++) {
			Term t = fact.getTerm(i);
			if (t == null || !t.isGround()) {
				throw new InvalidTermTypeException(t);
			}
			row[i] = dictionary.createObject(t).intValue();
		}
		// insertRow merges on every column, so adding the same fact twice leaves a single row.
		insertRow(ps.getArity(), dictionary.createPredicate(ps).intValue(), row);
	}

	public void addFacts(PredicateSymbol ps, List<ITuple> facts) throws DataModelException {
		// Each fact is written on its own, so a failing fact leaves the earlier ones stored unless
		// the caller opened a transaction.
		for (ITuple fact : facts) {
			addFact(ps, fact);
		}
	}

	/**
	 * Removes the facts that match the pattern.
	 * 
	 * @return the number of removed facts
	 */
	public int removeFacts(PredicateSymbol ps, ITuple pattern) throws DataModelException {
		// A predicate without id has no rows, so nothing is queried and 0 is returned.
		Integer pred = dictionary.getPredicateDBID(ps);
		if (pred == null) {
			return 0;
		}
		int removed = 0;
		// Matching rows are read first and then deleted one by one by their full column values;
		// the result sums the update counts of these deletes.
		for (int[] row : selectRows(ps, pattern)) {
			removed += deleteRow(ps.getArity(), pred.intValue(), row);
		}
		return removed;
	}

	/**
	 * Removes all facts, terms, predicates and modules.
	 */
	public void clear() throws DataModelException {
		// The fact tables are found through the arities the dictionary reports; they are emptied,
		// not dropped.
		for (Integer arity : dictionary.getFactTableArities()) {
			execute(connection, "DELETE FROM " + TableNames.getTableName(null, arity.intValue()));
		}
		execute(connection, "DELETE FROM EDB_MODULE");
		execute(connection, "DELETE FROM EDB_PREDICATE");
		// These deletes run on the main connection; clearCaches follows so that the dictionary's
		// cached ids do not outlive the emptied tables.
		execute(connection, "DELETE FROM EDB_TERM");
		dictionary.clearCaches();
	}

	/**
	 * Deletes the stored terms that no fact and no module refers to.
	 * 
	 * @param batchSize the number of terms deleted between two commits
	 * @return the number of deleted terms
	 */
	public int collectGarbage(int batchSize) throws DataModelException {
		// An id counts as used when it appears in any argument column of any fact table or in
		// EDB_MODULE; the predicate column holds predicate ids and is not scanned.
		Set<Integer> used = new HashSet<Integer>();
		for (Integer arity : dictionary.getFactTableArities()) {
			String table = TableNames.getTableName(null, arity.intValue());
			for (String column : TableNames.getColumnNames(null, arity.intValue())) {
				used.addAll(selectInts(connection, "SELECT DISTINCT " + column + " FROM " + table));
			}
		}
		used.addAll(selectInts(connection, "SELECT ID FROM EDB_MODULE"));
		int deleted = 0;
		// All term ids are read before any deletion, and each unused one is removed through the
		// dictionary.
		for (Integer id : selectInts(connection, "SELECT ID FROM EDB_TERM")) {
			if (!used.contains(id)) {
				dictionary.deleteObject(id.intValue());
				deleted++;
				// With batchSize 1000 a CHECKPOINT follows the 1000th, 2000th and each later
				// multiple of deletions; inside a transaction, or with batchSize 0 or less, none
				// is issued.
				if (batchSize > 0 && deleted % batchSize == 0 && !inTransaction()) {
					execute(connection, "CHECKPOINT");
				}
			}
		}
		return deleted;
	}

	// ---------------------------------------------------------------- reading facts

	public ITupleCarrier getFacts(PredicateSymbol ps) throws DataModelException {
		// A null pattern and a null restriction select every fact of the predicate.
		return filter(ps, (ITuple) null, null);
	}

	public ITupleCarrier filter(PredicateSymbol ps, ITuple pattern, IRestriction restriction) throws DataModelException {
		SimpleList<ITuple> list = new SimpleList<ITuple>();
		// selectRows applies the pattern in SQL; the restriction is applied afterwards, in memory,
		// on the tuples built from the rows.
		for (int[] row : selectRows(ps, pattern)) {
			list.add(toTuple(row));
		}
		return carrier(RestrictionUtil.restrict(list, ps.getArity(), restriction), ps.getArity());
	}

	/**
	 * Like {@link #filter(PredicateSymbol, ITuple, IRestriction)}; the store
	 * keeps no facts apart, so the flag changes nothing.
	 */
	public ITupleCarrier filter(boolean includeBCS, PredicateSymbol ps, ITuple pattern, IRestriction restriction)
			throws DataModelException {
		return filter(ps, pattern, restriction);
	}

	public ITupleCarrier filter(PredicateSymbol ps, ITupleCarrier patterns, IRestriction restriction)
			throws DataModelException {
		// Rows from all patterns are merged under their printed form, for example "[3, 7]", so a
		// fact matched by two patterns appears once, in order of its first match.
		Map<String, int[]> found = new LinkedHashMap<String, int[]>();
		for (Iterator<ITuple> it = patterns.iterator(); it.hasNext();) {
			for (int[] row : selectRows(ps, it.next())) {
				found.put(Arrays.toString(row), row);
			}
		}
		SimpleList<ITuple> list = new SimpleList<ITuple>();
		for (int[] row : found.values()) {
			list.add(toTuple(row));
		}
		return carrier(RestrictionUtil.restrict(list, ps.getArity(), restriction), ps.getArity());
	}

	public boolean hasFacts(PredicateSymbol ps) throws DataModelException {
		return getNumberOfFacts(ps) > 0;
	}

	public int getNumberOfFacts(PredicateSymbol ps) throws DataModelException {
		Integer pred = dictionary.getPredicateDBID(ps);
		if (pred == null) {
			return 0;
		}
		// COUNT(*) yields exactly one row, which get(0) reads; the count is limited to rows of
		// this predicate id.
		return selectInts(connection, "SELECT COUNT(*) FROM " + TableNames.getTableName(null, ps.getArity()) + " WHERE "
				+ TableNames.PREDICATE_COLUMN + " = ?", pred).get(0).intValue();
	}

	public int getNumberOfFacts(PredicateSymbol ps, ITuple pattern, IRestriction restriction) throws DataModelException {
		return filter(ps, pattern, restriction).size();
	}

	public int getNumberOfFacts(PredicateSymbol ps, ITupleCarrier patterns, IRestriction restriction)
			throws DataModelException {
		return filter(ps, patterns, restriction).size();
	}

	public int getNumberOfDifferentValues(PredicateSymbol ps, int argument) throws DataModelException {
		Integer pred = dictionary.getPredicateDBID(ps);
		if (pred == null) {
			return 0;
		}
		// argument is a zero-based position; a value outside 0 to arity - 1 fails on this array
		// lookup.
		String column = TableNames.getColumnNames(null, ps.getArity())[argument];
		return selectInts(connection, "SELECT COUNT(DISTINCT " + column + ") FROM "
				+ TableNames.getTableName(null, ps.getArity()) + " WHERE " + TableNames.PREDICATE_COLUMN + " = ?", pred)
				.get(0).intValue();
	}

	/**
	 * @return whether a fact has the term as an argument
	 */
	public boolean existsTerm(Term term) throws DataModelException {
		// A null id ends the search as not found without querying any fact table.
		Integer id = dictionary.getObject(term, false);
		if (id == null) {
			return false;
		}
		for (Integer arity : dictionary.getFactTableArities()) {
			// A nullary table has no argument columns, and the WHERE clause built below would be
			// left empty.
			if (arity.intValue() == 0) {
				continue;
			}
			String[] columns = TableNames.getColumnNames(null, arity.intValue());
			StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(
					TableNames.getTableName(null, arity.intValue())).append(" WHERE ");
			Object[] params = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				// For arity 3 this builds WHERE C1 = ? OR C2 = ? OR C3 = ?, with the same id bound
				// to each placeholder.
				sql.append(i == 0 ? "" : " OR ").append(columns[i]).append(" = ?");
				params[i] = id;
			}
			// The search stops at the first table that holds the id in any argument.
			if (selectInts(connection, sql.toString(), params).get(0).intValue() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the predicates that have facts
	 */
	public Set<PredicateSymbol> getPredicateSymbols() throws DataModelException {
		Set<PredicateSymbol> result = new LinkedHashSet<PredicateSymbol>();
		for (Integer arity : dictionary.getFactTableArities()) {
			// The distinct predicate ids of each table are turned back into symbols through the
			// dictionary.
			for (Integer pred : selectInts(connection, "SELECT DISTINCT " + TableNames.PREDICATE_COLUMN + " FROM "
					+ TableNames.getTableName(null, arity.intValue()))) {
				result.add(dictionary.getPredicate(pred.intValue()));
			}
		}
		return result;
	}

	/**
	 * @return the predicates that have facts whose last argument is the module
	 */
	public List<PredicateSymbol> getPredicatesOf(Term module) throws DataModelException {
		List<PredicateSymbol> result = new ArrayList<PredicateSymbol>();
		Integer id = dictionary.getObject(module, false);
		if (id == null) {
			return result;
		}
		for (Integer arity : dictionary.getFactTableArities()) {
			int n = arity.intValue();
			// Nullary facts have no last argument to compare with the module.
			if (n == 0) {
				continue;
			}
			// The module is matched only in the last column, Cn for arity n.
			for (Integer pred : selectInts(connection, "SELECT DISTINCT " + TableNames.PREDICATE_COLUMN + " FROM "
					+ TableNames.getTableName(null, n) + " WHERE " + TableNames.getColumnNames(null, n)[n - 1] + " = ?",
					id)) {
				result.add(dictionary.getPredicate(pred.intValue()));
			}
		}
		return result;
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol ps, Term firstColumnValue,
			IRestriction restriction) {
		// Only the first argument is fixed; the remaining null entries add no condition in
		// selectRows, so those columns stay open.
		Term[] args = new Term[ps.getArity()];
		if (args.length > 0) {
			args[0] = firstColumnValue;
		}
		return tupleIterator(fetchSize, ps, new Tuple(args), restriction);
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol ps, ITuple pattern, IRestriction restriction) {
		// A DataModelException from the filter is rethrown unchecked as Spring's
		// DataRetrievalFailureException, since this method declares no checked exception.
		try {
			return new FactIterator(ps, filter(ps, pattern, restriction).iterator());
		} catch (DataModelException e) {
			throw new DataRetrievalFailureException(e.getMessage(), e);
		}
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol ps, ITupleCarrier patterns,
			IRestriction restriction) {
		try {
			return new FactIterator(ps, filter(ps, patterns, restriction).iterator());
		} catch (DataModelException e) {
			throw new DataRetrievalFailureException(e.getMessage(), e);
		}
	}

	// ---------------------------------------------------------------- modules and renaming

	public void createModule(Term module) throws DataModelException {
		// MERGE keyed on ID makes creating an existing module leave a single row.
		Integer id = dictionary.createObject(module);
		update(connection, "MERGE INTO EDB_MODULE (ID) KEY (ID) VALUES (?)", id);
	}

	/**
	 * Removes the module and the facts whose last argument is the module.
	 */
	public void removeModule(Term module) throws DataModelException {
		Integer id = dictionary.getObject(module, false);
		if (id == null) {
			return;
		}
		for (Integer arity : dictionary.getFactTableArities()) {
			int n = arity.intValue();
			if (n > 0) {
				// Every fact whose last argument is the module is deleted, in every table with
				// arguments, before the module row itself.
				update(connection, "DELETE FROM " + TableNames.getTableName(null, n) + " WHERE "
						+ TableNames.getColumnNames(null, n)[n - 1] + " = ?", id);
			}
		}
		update(connection, "DELETE FROM EDB_MODULE WHERE ID = ?", id);
	}

	/**
	 * Renames the module in the last argument of the facts.
	 */
	public void renameModule(Term module, Term newModule) throws DataModelException {
		Integer id = dictionary.getObject(module, false);
		if (id == null) {
			return;
		}
		// columns {-1} limits the replacement to the last argument, which renameIn reads as
		// counting from the end.
		renameIn(null, null, -1, module, newModule, new int[] { -1 }, null);
		Integer newId = dictionary.createObject(newModule);
		// The facts were already moved by renameIn; only the module row is swapped from the old id
		// to the new one here.
		update(connection, "DELETE FROM EDB_MODULE WHERE ID = ?", id);
		update(connection, "MERGE INTO EDB_MODULE (ID) KEY (ID) VALUES (?)", newId);
	}

	/**
	 * Gives the facts of a predicate to another predicate of the same arity.
	 */
	public void renamePredicate(PredicateSymbol ps, PredicateSymbol newPs) throws DataModelException {
		// Facts move between rows of one arity table, so predicates of different arities are
		// rejected.
		if (ps.getArity() != newPs.getArity()) {
			throw new DataModelException(ps + " / " + newPs);
		}
		Integer pred = dictionary.getPredicateDBID(ps);
		if (pred == null) {
			return;
		}
		// When the target predicate has no id yet, only the dictionary rename is done and no fact
		// row is touched.
		if (dictionary.getPredicateDBID(newPs) == null) {
			dictionary.renamePredicate(ps, newPs);
			return;
		}
		int newPred = dictionary.createPredicate(newPs).intValue();
		// Otherwise each row is deleted under the old id and merged under the new one, so a fact
		// that both predicates already hold ends up stored once.
		for (int[] row : selectRows(ps, null)) {
			deleteRow(ps.getArity(), pred.intValue(), row);
			insertRow(ps.getArity(), newPred, row);
		}
	}

	/**
	 * Replaces the term by the new term in all arguments of all facts.
	 */
	public void renameTerm(Term oldTerm, Term newTerm, TermReplaceProgress progress) throws DataModelException {
		// No predicate, search terms, module or column filter is given, so every argument of every
		// fact is considered.
		renameIn(null, null, -1, oldTerm, newTerm, null, progress);
	}

	/**
	 * Replaces the term by the new term in the facts that have the module as an argument.
	 */
	public void renameTerm(Term oldTerm, Term newTerm, Term module, TermReplaceProgress progress)
			throws DataModelException {
		Integer moduleId = dictionary.getObject(module, false);
		if (moduleId == null) {
			return;
		}
		// The module id may sit in any argument of a fact, not only the last, for the fact to be
		// rewritten.
		renameIn(null, null, moduleId.intValue(), oldTerm, newTerm, null, progress);
	}

	/**
	 * Replaces the term by the new term in the given columns of the facts of
	 * the predicate whose last argument is one of the search terms.
	 */
	public void renameTerm(PredicateSymbol ps, Term[] searchTerms, Term oldTerm, Term newTerm, int[] columns,
			TermReplaceProgress progress) throws DataModelException {
		// columns may hold negative positions, which count from the end of the arguments.
		renameIn(ps, searchTerms, -1, oldTerm, newTerm, columns, progress);
	}

	/**
	 * Maps a table name of the store to the name of the data it holds: the
	 * predicate name for a predicate id, else the name itself.
	 */
	public String translateName(String dbName) throws DataModelException {
		try {
			// Only text that parses as an integer, after trimming spaces, is looked up as a
			// predicate id; "12" with id 12 known gives that predicate's name, while "EDB_FACTS2"
			// fails to parse and comes back unchanged.
			PredicateSymbol ps = dictionary.getPredicate(Integer.parseInt(dbName.trim()));
			return ps == null ? dbName : ps.getName();
		} catch (NumberFormatException e) {
			return dbName;
		}
	}

	// ---------------------------------------------------------------- helpers

	private void renameIn(PredicateSymbol only, Term[] searchTerms, int moduleId, Term oldTerm, Term newTerm,
			int[] columns, TermReplaceProgress progress) throws DataModelException {
		// A null id for the old term ends the rename with no row changed.
		Integer oldId = dictionary.getObject(oldTerm, false);
		if (oldId == null) {
			return;
		}
		// The new term's id is taken before any row is read, so it is fixed for every table below.
		int newId = dictionary.createObject(newTerm).intValue();
		Set<Integer> lastValues = null;
		// Search terms without id are dropped; if none has an id, lastValues stays empty and every
		// row is skipped.
		if (searchTerms != null) {
			lastValues = new HashSet<Integer>();
			for (Term t : searchTerms) {
				Integer id = t == null ? null : dictionary.getObject(t, false);
				if (id != null) {
					lastValues.add(id);
				}
			}
		}
		for (Integer arity : dictionary.getFactTableArities()) {
			int n = arity.intValue();
			// With a predicate given, only the table of its arity is read.
			if (n == 0 || only != null && only.getArity() != n) {
				continue;
			}
			Integer onlyPred = only == null ? null : dictionary.getPredicateDBID(only);
			// A given predicate without id has no facts in any table, so the whole rename ends
			// here.
			if (only != null && onlyPred == null) {
				return;
			}
			// selectAll puts the predicate id at index 0, so the argument ids are copied out from
			// index 1.
			for (int[] full : selectAll(n, onlyPred)) {
				int pred = full[0];
				int[] row = Arrays.copyOfRange(full, 1, full.length);
				// The search-term filter checks only the last argument, row[n - 1].
				if (lastValues != null && !lastValues.contains(Integer.valueOf(row[n - 1]))) {
					continue;
				}
				if (moduleId >= 0 && !contains(row, moduleId)) {
					continue;
				}
				int[] replaced = row.clone();
				boolean changed = false;
				// For arity 3, columns {-1} selects i = 2 because 2 - 3 = -1, columns {0} selects
				// the first argument, and a null columns array selects all.
				for (int i = 0; i < n; i++) {
					// a negative column counts from the end
					if (replaced[i] == oldId.intValue() && (columns == null || contains(columns, i) || contains(columns, i - n))) {
						replaced[i] = newId;
						changed = true;
					}
				}
				// Unchanged rows are left alone and not reported as progress; a changed row is
				// deleted and merged back, so if the replaced row already existed the two become
				// one.
				if (changed) {
					deleteRow(n, pred, row);
					insertRow(n, pred, replaced);
					if (progress != null) {
						progress.workUnitProcessed();
					}
				}
			}
		}
	}

	private static boolean contains(int[] values, int value) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the argument ids of the facts of the predicate that match the
	 *         pattern: ground terms must be equal, and a variable that occurs
	 *         twice must take the same value
	 */
	private List<int[]> selectRows(PredicateSymbol ps, ITuple pattern) throws DataModelException {
		List<int[]> rows = new ArrayList<int[]>();
		Integer pred = dictionary.getPredicateDBID(ps);
		if (pred == null) {
			return rows;
		}
		int n = ps.getArity();
		String[] columns = TableNames.getColumnNames(null, n);
		StringBuilder sql = new StringBuilder("SELECT ");
		// Argument columns are listed first so that result column i + 1 holds argument i.
		for (int i = 0; i < n; i++) {
			sql.append(columns[i]).append(", ");
		}
		sql.append(TableNames.PREDICATE_COLUMN).append(" FROM ").append(TableNames.getTableName(null, n))
				.append(" WHERE ").append(TableNames.PREDICATE_COLUMN).append(" = ?");
		List<Object> params = new ArrayList<Object>();
		params.add(pred);
		int[][] sameAs = new int[n][];
		if (pattern != null) {
			Map<Variable, Integer> firstPosition = new LinkedHashMap<Variable, Integer>();
			// Pattern positions past the arity are ignored, a shorter pattern leaves the rest
			// open, and null or non-ground non-variable terms add no condition.
			for (int i = 0; i < n && i < pattern.getArity(); i++) {
				Term t = pattern.getTerm(i);
				if (t instanceof Variable) {
					Integer first = firstPosition.get(t);
					if (first == null) {
						firstPosition.put((Variable) t, Integer.valueOf(i));
					} else {
						// A repeated variable becomes a column equality: pattern (X, a, X) on
						// arity 3 adds AND C3 = C1, and a adds AND C2 = ? with its id.
						sql.append(" AND ").append(columns[i]).append(" = ").append(columns[first.intValue()]);
					}
				} else if (t != null && t.isGround()) {
					Integer id = dictionary.getObject(t, false);
					if (id == null) {
						// A ground term without id cannot match any fact, so the empty list is
						// returned without querying.
						return rows;
					}
					sql.append(" AND ").append(columns[i]).append(" = ?");
					params.add(id);
				}
			}
		}
		try {
			PreparedStatement ps2 = connection.prepareStatement(sql.toString());
			try {
				// Parameters follow the placeholder order: the predicate id first, then each
				// ground id in argument order; JDBC counts from 1.
				for (int i = 0; i < params.size(); i++) {
					ps2.setObject(i + 1, params.get(i));
				}
				ResultSet rs = ps2.executeQuery();
				while (rs.next()) {
					int[] row = new int[n];
					for (int i = 0; i < n; i++) {
						row[i] = rs.getInt(i + 1);
					}
					rows.add(row);
				}
			} finally {
				ps2.close();
			}
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
		return rows;
	}

	/**
	 * @return the rows of a fact table (predicate id first), all or of one predicate
	 */
	private List<int[]> selectAll(int arity, Integer pred) throws DataModelException {
		List<int[]> rows = new ArrayList<int[]>();
		String[] columns = TableNames.getColumnNames(null, arity);
		// Predicate column first, so row[0] is the predicate id and row[1] to row[arity] the
		// arguments, as renameIn expects.
		StringBuilder sql = new StringBuilder("SELECT ").append(TableNames.PREDICATE_COLUMN);
		for (String c : columns) {
			sql.append(", ").append(c);
		}
		sql.append(" FROM ").append(TableNames.getTableName(null, arity));
		// With a null predicate every row of the table is returned.
		if (pred != null) {
			sql.append(" WHERE ").append(TableNames.PREDICATE_COLUMN).append(" = ?");
		}
		try {
			PreparedStatement ps = connection.prepareStatement(sql.toString());
			try {
				if (pred != null) {
					ps.setInt(1, pred.intValue());
				}
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					int[] row = new int[arity + 1];
					for (int i = 0; i <= arity; i++) {
						row[i] = rs.getInt(i + 1);
					}
					rows.add(row);
				}
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
		return rows;
	}

	private void insertRow(int arity, int pred, int[] row) throws DataModelException {
		String[] columns = TableNames.getColumnNames(null, arity);
		StringBuilder names = new StringBuilder(TableNames.PREDICATE_COLUMN);
		StringBuilder values = new StringBuilder("?");
		Object[] params = new Object[arity + 1];
		params[0] = Integer.valueOf(pred);
		for (int i = 0; i < arity; i++) {
			names.append(", ").append(columns[i]);
			values.append(", ?");
			params[i + 1] = Integer.valueOf(row[i]);
		}
		// A MERGE keyed on all columns, predicate id included, does not add a second row for a
		// fact that is already present.
		update(connection, "MERGE INTO " + TableNames.getTableName(null, arity) + " (" + names + ") KEY (" + names
				+ ") VALUES (" + values + ")", params);
	}

	/**
	 * Matches the predicate id and every argument, so only rows equal to this fact go; the count
	 * is 0 when the fact was absent.
	 */
	private int deleteRow(int arity, int pred, int[] row) throws DataModelException {
		String[] columns = TableNames.getColumnNames(null, arity);
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(TableNames.getTableName(null, arity))
				.append(" WHERE ").append(TableNames.PREDICATE_COLUMN).append(" = ?");
		Object[] params = new Object[arity + 1];
		params[0] = Integer.valueOf(pred);
		for (int i = 0; i < arity; i++) {
			sql.append(" AND ").append(columns[i]).append(" = ?");
			params[i + 1] = Integer.valueOf(row[i]);
		}
		return update(connection, sql.toString(), params);
	}

	private ITuple toTuple(int[] row) throws DataModelException {
		// Each id is turned back into its term through the dictionary, in argument order.
		Term[] args = new Term[row.length];
		for (int i = 0; i < row.length; i++) {
			args[i] = dictionary.getTerm(row[i]);
		}
		return new Tuple(args);
	}

	private boolean inTransaction() throws DatabaseException {
		try {
			return !connection.getAutoCommit();
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}

	private boolean tableExists(String name) throws SQLException {
		// Runs on the dictionary connection; the name is compared as given, so it must match the
		// stored case, as EDB_INFO does.
		PreparedStatement ps = dictionaryConnection
				.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?");
		try {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			// COUNT(*) always returns one row, so the result of next() is not checked.
			rs.next();
			return rs.getInt(1) > 0;
		} finally {
			ps.close();
		}
	}

	private static void execute(Connection c, String sql) throws DatabaseException {
		try {
			// The statement is closed in finally even when execution fails, and any SQLException
			// leaves as DatabaseException.
			Statement s = c.createStatement();
			try {
				s.execute(sql);
			} finally {
				s.close();
			}
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}

	private static int update(Connection c, String sql, Object... params) throws DatabaseException {
		try {
			PreparedStatement ps = c.prepareStatement(sql);
			try {
				// JDBC parameters count from 1, so params[i] goes to placeholder i + 1; the result
				// is the number of rows changed.
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				return ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}

	private static List<Integer> selectInts(Connection c, String sql, Object... params) throws DatabaseException {
		List<Integer> result = new ArrayList<Integer>();
		try {
			PreparedStatement ps = c.prepareStatement(sql);
			try {
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					// Only the first column is read, as an int; an SQL NULL reads as 0 under JDBC.
					result.add(Integer.valueOf(rs.getInt(1)));
				}
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
		return result;
	}

	private static void closeQuietly(Connection c) {
		try {
			c.close();
		} catch (SQLException e) {
			// the pool is shut down next
		}
	}

	private static ITupleCarrier carrier(SimpleList<ITuple> list, int arity) {
		// Every column index from 0 to arity - 1 is set; for arity 2 the bit set is {0, 1}, and
		// for arity 0 it stays empty.
		BitSet all = new BitSet();
		all.set(0, arity);
		return new TupleCarrierList(list, arity, all);
	}
}
