/*
 * Adapts the IEDB interface to an H2FactStore opened on a JDBC URL. createConnection builds the
 * store settings from the URL and credentials, creates the database when the store reports no
 * version, initializes the store and takes its dictionary into dbaccess; closeConnection closes
 * the store and clears both fields. Nearly every other method forwards straight to the store, so
 * it needs a successful createConnection first: before that, or after closing, the store field is
 * null. The inferencing mode is also kept here, so it can be set before a store exists and is
 * handed to each new one.
 */
package com.galvaro.extensionalDB.database;

import com.galvaro.config.IConfig;
import com.galvaro.exception.DataModelException;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.h2.intern.H2FactStore;
import com.galvaro.extensionalDB.h2.intern.StoreSettings;
import com.galvaro.extensionalDB.h2.util.ManagedDataSource;
import com.galvaro.internalapi.ITupleIterator;

import java.sql.Savepoint;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * An EDB in a relational database reached by a JDBC URL. The facts are kept
 * by the fact store; {@link #dbaccess} is its dictionary of term and
 * predicate ids, through which evaluation stores run their statements.
 */
public class DBEDB implements IEDB {

	/** the dictionary of the connected database, null while not connected */
	public DBAccess dbaccess;

	private final IConfig config;

	/**
	 * The JDBC URL; one that starts with jdbc:h2:mem:, in any letter case, makes the store
	 * non-persistent.
	 */
	private final String url;

	private final String user;

	private final String password;

	/**
	 * Null while not connected; isConnected tests only this field.
	 */
	private H2FactStore store;

	/**
	 * Starts true and is handed to each store that createConnection builds, so a mode set before
	 * connecting is kept.
	 */
	private boolean inferencingMode = true;

	private int samplingRate;

	/**
	 * Only keeps the settings; nothing is opened until createConnection.
	 */
	public DBEDB(IConfig config, String url, String user, String password) {
		this.config = config;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/**
	 * No predicate has a table of its own: the facts of all predicates of an
	 * arity share one table.
	 */
	public static boolean isStandardPredicate(String name, int arity) {
		return false;
	}

	public static boolean isChangable(PredicateSymbol predicate) {
		// The answer comes from NewFLogicStandards alone, not from the stored facts.
		return NewFLogicStandards.isChangable(predicate);
	}

	public IConfig getConfig() {
		return config;
	}

	public void createConnection() throws DataModelException {
		StoreSettings settings = new StoreSettings();
		settings.config = config;
		settings.dataSource = new ManagedDataSource(url, user, password);
		// toLowerCase makes the test ignore letter case: jdbc:h2:mem:test and JDBC:H2:MEM:test
		// both give persistent = false, while jdbc:h2:file:data gives true.
		settings.persistent = !url.toLowerCase().startsWith("jdbc:h2:mem:");
		store = new H2FactStore(settings, inferencingMode);
		boolean connected = false;
		try {
			// A null version means the database has no schema yet, so it is created before
			// initialize runs.
			if (store.getDatabaseVersion() == null) {
				store.createDatabase();
			}
			store.initialize();
			// dbaccess is set only once initialize has returned, so a failed connect never leaves
			// a dictionary behind.
			dbaccess = store.getDictionary();
			connected = true;
		} finally {
			// On any failure the partly built store is closed; if closing fails as well, the
			// fields are cleared here and that second error is dropped, so the first exception is
			// the one that propagates.
			if (!connected) {
				try {
					closeConnection();
				} catch (Exception ignored) {
					store = null;
					dbaccess = null;
				}
			}
		}
	}

	public void closeConnection() throws DataModelException {
		// When not connected this only clears the fields.
		if (store != null) {
			store.close();
		}
		store = null;
		dbaccess = null;
	}

	public boolean isConnected() throws DataModelException {
		return store != null;
	}

	public void transactionBegin() throws DataModelException {
		// Needs a connection; unlike rollback there is no null check here.
		store.transactionBegin();
	}

	public void transactionCommit() throws DataModelException {
		store.transactionCommit();
	}

	public void transactionRollback() throws DataModelException {
		// Rollback is the one transaction call that does nothing when not connected, so it may
		// follow a failed createConnection.
		if (store != null) {
			store.transactionRollback();
		}
	}

	public Savepoint setSavepoint() throws DataModelException {
		// Savepoints are not supported: null is returned, and rollbackToSavepoint ignores its
		// argument, so rolling back to it undoes nothing.
		return null;
	}

	public void rollbackToSavepoint(Savepoint savepoint) throws DataModelException {
	}

	public void preLoading() throws DataModelException {
		store.preLoading();
	}

	public void postLoading() throws DataModelException {
		store.postLoading();
	}

	public boolean isEmpty() {
		// Answers false without asking the store, even when no facts are stored.
		return false;
	}

	public boolean isPersistent() {
		return store.isPersistent();
	}

	public boolean isDatabaseEDB() {
		return true;
	}

	public String getTypeInLongFormat() {
		// Example: on jdbc:h2:mem:x this gives com.galvaro.extensionalDB.database.DBEDB
		// jdbc:h2:mem:x.
		return getClass().getName() + " " + url;
	}

	public String getTypeInShortFormat() {
		return getClass().getSimpleName();
	}

	public boolean isInferencingModeOn() {
		return inferencingMode;
	}

	public void setInferencingMode(boolean mode) {
		// The mode is kept first so a later createConnection uses it; an open store is switched at
		// once.
		inferencingMode = mode;
		if (store != null) {
			store.setInferencingMode(mode);
		}
	}

	public void setVerbose(boolean verbose) {
	}

	/**
	 * The rate is kept; the store reads all facts and samples none.
	 */
	public void setSamplingRate(int rate) {
		this.samplingRate = rate;
	}

	public void addFact(PredicateSymbol predicate, ITuple tuple) throws DataModelException {
		// Like most methods below, this needs a connection and passes its arguments straight to
		// the store.
		store.addFact(predicate, tuple);
	}

	public void addFacts(PredicateSymbol predicate, List<ITuple> tuples) throws DataModelException {
		store.addFacts(predicate, tuples);
	}

	public int removeFacts(PredicateSymbol predicate, ITuple tuple) throws DataModelException {
		return store.removeFacts(predicate, tuple);
	}

	public int removeFacts(PredicateSymbol predicate, List<ITuple> tuples) throws DataModelException {
		// Removes tuple by tuple and sums the counts the store reports; if one call throws, the
		// earlier ones have already run and no total is returned.
		int removed = 0;
		for (ITuple tuple : tuples) {
			removed += store.removeFacts(predicate, tuple);
		}
		return removed;
	}

	public void clear() throws DataModelException {
		store.clear();
	}

	public ITupleCarrier getFacts(PredicateSymbol predicate) throws DataModelException {
		return store.getFacts(predicate);
	}

	public ITupleCarrier filter(PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws DataModelException {
		return store.filter(predicate, tuple, restriction);
	}

	public ITupleCarrier filter(PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction)
			throws DataModelException {
		return store.filter(predicate, tuples, restriction);
	}

	public ITupleCarrier filterCompletions(PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction)
			throws DataModelException {
		// Completions are filtered exactly like filter; the store gets the same call.
		return store.filter(predicate, tuples, restriction);
	}

	public boolean hasFacts(PredicateSymbol predicate) throws DataModelException {
		return store.hasFacts(predicate);
	}

	public boolean hasFacts(PredicateSymbol predicate, ITuple tuple) throws DataModelException {
		// Answers from the count with no restriction: at least one matching fact gives true.
		return store.getNumberOfFacts(predicate, tuple, null) > 0;
	}

	public boolean hasMoreThanOneFacts(PredicateSymbol predicate, ITuple tuple) throws DataModelException {
		// Needs two matches: a count of 2 gives true, a count of 1 gives false.
		return store.getNumberOfFacts(predicate, tuple, null) > 1;
	}

	public int getNumberOfFacts(PredicateSymbol predicate) throws DataModelException {
		return store.getNumberOfFacts(predicate);
	}

	public int getNumberOfFacts(PredicateSymbol predicate, ITuple tuple, IRestriction restriction)
			throws DataModelException {
		return store.getNumberOfFacts(predicate, tuple, restriction);
	}

	public int getNumberOfFacts(PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction)
			throws DataModelException {
		return store.getNumberOfFacts(predicate, tuples, restriction);
	}

	public int getNumberOfDifferentValues(PredicateSymbol predicate, int argument) throws DataModelException {
		return store.getNumberOfDifferentValues(predicate, argument);
	}

	public int getNumberOfReferences(Term term) throws DataModelException {
		// References are not counted: an existing term gives 1 however often it occurs, a missing
		// one gives 0.
		return store.existsTerm(term) ? 1 : 0;
	}

	public boolean existsTerm(Term term) throws DataModelException {
		return store.existsTerm(term);
	}

	public Set<PredicateSymbol> getPredicateSymbols() throws DataModelException {
		return store.getPredicateSymbols();
	}

	public Set<PredicateSymbol> getEvaluablePredicateSymbols() {
		return store.getEvaluablePredicateSymbols();
	}

	public Set<Term> getEvaluableRules() {
		return store.getEvaluableRules();
	}

	public ITupleIterator tupleIterator(PredicateSymbol predicate, Term firstColumnValue, IRestriction restriction) {
		// The overloads without a fetch size pass 0 for it to the store.
		return store.tupleIterator(0, predicate, firstColumnValue, restriction);
	}

	public ITupleIterator tupleIterator(PredicateSymbol predicate, ITuple tuple, IRestriction restriction) {
		return store.tupleIterator(0, predicate, tuple, restriction);
	}

	public ITupleIterator tupleIterator(PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction) {
		return store.tupleIterator(0, predicate, tuples, restriction);
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol predicate, Term firstColumnValue,
			IRestriction restriction) {
		return store.tupleIterator(fetchSize, predicate, firstColumnValue, restriction);
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol predicate, ITuple tuple,
			IRestriction restriction) {
		return store.tupleIterator(fetchSize, predicate, tuple, restriction);
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol predicate, ITupleCarrier tuples,
			IRestriction restriction) {
		return store.tupleIterator(fetchSize, predicate, tuples, restriction);
	}

	public void createModule(Term module) throws DataModelException {
		store.createModule(module);
	}

	public void removeModule(Term module) throws DataModelException {
		store.removeModule(module);
	}

	public void renameModule(Term module, Term newModule) throws DataModelException {
		store.renameModule(module, newModule);
	}

	/**
	 * @throws DataRetrievalFailureException if the database fails
	 */
	public void renamePredicate(PredicateSymbol predicate, PredicateSymbol newPredicate) {
		// The method declares no checked exception, so a store DataModelException is rethrown as
		// Spring's unchecked DataRetrievalFailureException with its message and cause.
		try {
			store.renamePredicate(predicate, newPredicate);
		} catch (DataModelException e) {
			throw new DataRetrievalFailureException(e.getMessage(), e);
		}
	}

	public void renameTerm(Term oldTerm, Term newTerm) throws DataModelException {
		// The overloads without a progress argument hand the store null in its place.
		store.renameTerm(oldTerm, newTerm, null);
	}

	public void renameTerm(Term oldTerm, Term newTerm, TermReplaceProgress progress) throws DataModelException {
		store.renameTerm(oldTerm, newTerm, progress);
	}

	public void renameTerm(Term oldTerm, Term newTerm, Term module, TermReplaceProgress progress)
			throws DataModelException {
		store.renameTerm(oldTerm, newTerm, module, progress);
	}

	public void renameTerm(PredicateSymbol predicate, Term[] searchTerms, Term oldTerm, Term newTerm, int[] columns)
			throws DataModelException {
		store.renameTerm(predicate, searchTerms, oldTerm, newTerm, columns, null);
	}

	public void renameTerm(PredicateSymbol predicate, Term[] searchTerms, Term oldTerm, Term newTerm, int[] columns,
			TermReplaceProgress progress) throws DataModelException {
		store.renameTerm(predicate, searchTerms, oldTerm, newTerm, columns, progress);
	}
}
