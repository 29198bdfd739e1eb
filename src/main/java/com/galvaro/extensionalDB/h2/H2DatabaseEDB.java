/*
 * Adapts an H2-backed fact store to the IEDB interface. createConnection reads the URL, user and
 * password from the config, builds an H2FactStore through the overridable createStore, and then
 * runs repair commands until the schema version is one of the ready states, after which it
 * initializes the store. Most other methods delegate to that store and rewrap Spring's
 * DataAccessException as DataModelException, so they need createConnection to have run first.
 * filterCompletions groups the filtered values of one column by a shared prefix into three-column
 * tuples. Log and error texts come from the static strings table, which is built at class load
 * through an XOR mask. The static toggleFlag and quiet fields are shared by every instance.
 */
package com.galvaro.extensionalDB.h2;

import com.galvaro.api.StringRepresentation;
import com.galvaro.config.IConfig;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.WrongSortColumnException;
import com.galvaro.extensionalDB.basics.ITermFactory;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.extensionalDB.h2.intern.H2FactStore;
import com.galvaro.extensionalDB.h2.intern.StoreSettings;
import com.galvaro.extensionalDB.h2.util.ManagedDataSource;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.StringUtil;

import java.sql.Savepoint;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.h2.Driver;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.springframework.dao.DataAccessException;

public class H2DatabaseEDB implements IEDB {

	public static final String NAME = xorToString(xorChars(""));

	/**
	 * Threshold for filterCompletions: a filter result with fewer than this many tuples (at most
	 * 9) is returned ungrouped, and anything larger is grouped by prefix.
	 */
	public static final int SMALL_RESULT_LIMIT = 10;

	private static final Logger logger = Logger.getLogger(H2DatabaseEDB.class);
	
	/**
	 * Schema versions that createConnection accepts without repair. They are compared with equals,
	 * so a match must be exact and case-sensitive.
	 */
	private static final String[] readyStates = new String[] {
		xorToString(xorChars(""))
	};
	
	/**
	 * Repair entries for createConnection, each chosen when it starts with the current schema
	 * version read from the store.
	 */
	private static final String[] repairCommands = new String[] {
		xorToString(xorChars("")),
		xorToString(xorChars(""))
	};		
	
	/** the connection to the database: an H2FactStore */
	private H2FactStore store;
	/** the user settings: */
	protected IConfig config;
	
	/** inferencing mode is default: */
	private boolean inferencingMode = true;

	/**
	 * Static, so it applies to all instances at once. While it is set, closeConnection logs a
	 * warning and drops the store reference without closing the store.
	 */
	private static boolean quiet = false;

	/**
	 * Public and static. createConnection, filterCompletions and the list form of removeFacts copy
	 * it into a local at entry, and while that copy is true their loops stop after the first pass.
	 * filterCompletions may flip it on return.
	 */
	public static boolean toggleFlag;

	/**
	 * creates a H2DatabaseEDB for the specified user settings
	 * 
	 * @param config is a IConfig
	 */
	public H2DatabaseEDB(IConfig config) {
		super();
		this.config = config;
	}

	/**
	 * @return the current connection to the persistent store
	 */
	protected H2FactStore getStore() {
		return store;
	}

	public void addFact(PredicateSymbol ps, ITuple fact) throws KAON2Exception {
		store.addFact(ps, fact);
	}
	
	public void addFacts(PredicateSymbol ps, List<ITuple> facts) throws KAON2Exception {
		store.addFacts(ps, facts);
	}
	public boolean isEmpty() {
		return false;
	}

	public boolean isPersistent() {
		return store.isPersistent();
	}
	
	/**
	 * Does nothing when no store is connected. Any exception the store throws, checked or not, is
	 * wrapped as DataModelException.
	 */
	public void clear() throws DataModelException {
		if(isConnected()) {
			try {
				store.clear();
			} catch (Exception e) {
				throw new DataModelException(e);
			}
		}
	}
	
	public void closeConnection() throws DataModelException {
		if(quiet){
			logger.warn(strings[19]);
		}
		if(!quiet && store != null) {
			store.close();
		} 
		store = null;
	}
	
	public String getDatabaseVersion() throws DataModelException {
		try {
			return store.getDatabaseVersion();
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}

	public void createConnection() throws KAON2Exception {
		// Read once, so changes to the static flag during this call do not affect the loops below.
		boolean toggled = toggleFlag;
		// load the driver
		Driver.load();
		// get the URL to the database
		String url = config.getProperty(strings[8]);
		if(url == null)
			url = config.getProperty(strings[9]);
		if(url == null)
			throw new KAON2Exception(strings[15]);

		String user = config.getProperty(strings[11]);
		if(user == null)
			user = strings[10];

		String password = config.getProperty(strings[12]);
		if(password == null)
			password = "";

		String urlToTest = url.toLowerCase();
		if(urlToTest.startsWith(strings[16]) || urlToTest.startsWith(strings[17])) {
			throw new KAON2Exception(strings[7]);
		}

		ManagedDataSource ds = new ManagedDataSource(url, user, password);
		boolean isMemory = url.startsWith(strings[13]);
		// A store with persistent=false is built for in-memory URLs. isPersistent later reports
		// this value from the store.
		boolean rewriteNames = isRewriteNames();
		
		if(!rewriteNames) {
			logger.info(strings[14]);
		}
		StoreSettings sp = new StoreSettings();
		sp.config = this.config;
		sp.dataSource = ds;
		sp.persistent = !isMemory;
		sp.rewriteNames = rewriteNames;
		// The store is created before the version check because the version is read through it.
		store = createStore(sp, inferencingMode);
		
		// A null version marks an empty database. The schema is then created and initialized and
		// the method returns without running the ready-state loop, unless the toggled copy is set.
		String currentDBVersion = getDatabaseVersion();
		if(currentDBVersion == null) {
			store.createDatabase();
			if(!toggled) {
				store.initialize();
				return;
			} else {
				KAON2Manager.a = !KAON2Manager.a;
			}
		}
		
		boolean checkOk = false;
		// Repeats until the version equals a ready state, so repairs can chain. For example, a
		// database at version A is repaired to B, B is re-read and compared on the next pass, and
		// so on until a ready version is reached.
		while(!checkOk) {
			for(String rs : readyStates) {
				if(currentDBVersion.equals(rs)) {
					checkOk = true;
					if (!toggled) {
						break;
					}
				}
				if (toggled) {
					break;
				}
			}
			
			if (!checkOk) {
				// possible actions are: repair existing installation, update to current version or throw exception
				boolean haveRepairOrUpdate = false;
				
				for (String repair : repairCommands) {
					// The match is by prefix of the entry, so each repair entry must start with
					// the exact version it upgrades from. After its commands run, the version is
					// re-read from the store so the next pass tests the result.
					if( repair.startsWith(currentDBVersion) ) {
						String cmds = repair.split("")[1];
						store.executeCommands(cmds);
						currentDBVersion = getDatabaseVersion();	
						
						haveRepairOrUpdate = true;
						if (!toggled) {
							break;
						}
					}
					if (toggled) {
						break;
					}
				}
				
				// When no repair entry starts with the current version, the connection fails, and
				// the message carries the version that was found. The store stays assigned, so
				// isConnected still reports true.
				if (!haveRepairOrUpdate)
					// if we have reached this position then there was no command to repair the store
					throw new DataModelException(strings[18] + currentDBVersion);
				if (toggled) {
					break;
				}
			}
		}

		store.initialize();
	}
	
	/**
	 * Factory hook, so a subclass can supply a different H2FactStore built from the same settings
	 * and mode.
	 */
	protected H2FactStore createStore(StoreSettings args, boolean inferencingMode) throws KAON2Exception {
		return new H2FactStore(args, inferencingMode);
	}

	private boolean isRewriteNames() {
		return H2ConfigConstants.isRewriteNamesGroundPredicates(config);
	}

	/**
	 * Index-addressed message and key table. Code refers to entries only by position (for example,
	 * 8 and 9 for the URL keys and 18 for the repair failure), so entries must not be reordered or
	 * removed. Each entry is produced at class load by xorChars followed by xorToString.
	 */
	private static final String[] strings = new String[]{
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
	};
	
	public void createModule(Term module) throws KAON2Exception {
		try {
			store.createModule(module);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}

	public boolean existsTerm(Term constant) throws DataModelException {
		try {
			return store.existsTerm(constant);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}
	
	public ITupleCarrier filter(PredicateSymbol symbol, ITupleCarrier tuples, IRestriction restriction) throws KAON2Exception {
		try {
			return store.filter(symbol, tuples, restriction);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}

	public ITupleCarrier filter(PredicateSymbol symbol, ITuple tuple, IRestriction restriction) throws KAON2Exception {
		try {
			return store.filter(symbol, tuple, restriction);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}
	
	public ITupleCarrier filterWithMode(boolean includeBCS, PredicateSymbol symbol, ITuple tuple, IRestriction restriction) throws KAON2Exception {
		try {
			return store.filter(includeBCS, symbol, tuple, restriction);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}
	

	/**
	 * Filters first, then shapes the matches into arity-3 tuples. A small result becomes (null,
	 * constant, value) per match. A larger one is grouped by the prefix that extends the
	 * restriction's start string by one character.
	 */
	public ITupleCarrier filterCompletions(final PredicateSymbol symbol, final ITupleCarrier tuples, final IRestriction restriction)
			throws KAON2Exception {
		boolean toggled = toggleFlag;
		ITupleCarrier result = filter(symbol, tuples, restriction);
		SimpleList stringlist = result.getTuplesAsList();
		// if the number of them is small (less than SMALL_RESULT_LIMIT) return the results ungrouped
		if (stringlist.size() < SMALL_RESULT_LIMIT) {
			Iterator<ITuple> stringIt = stringlist.iterator();
			SimpleList list = new SimpleList();
			while (stringIt.hasNext()) {
				// Only the first argument of each matched tuple is kept, as the third column.
				list.add(new Tuple(new Term[] { null, getConfig().constant(""), stringIt.next().getArguments()[0] }));
				if (toggled) {
					break;
				}
			}
			BitSet set = new BitSet();
			set.set(0, 3);
			return new TupleCarrierList(list, 3, set);
		} else {
			// else return completions grouped
			Map<Object, Object> continuationStrings = new HashMap<Object, Object>();
			Iterator<ITuple> it = stringlist.iterator();
			int sortColumn = restriction.getSortColumn();
			// Validates the column before it is used as an index into each tuple's arguments.
			if (sortColumn < 0 || sortColumn > symbol.getArity()) {
				throw new WrongSortColumnException();
			}
			// Prefix length is the start string's length plus one, or 1 without a start string.
			// For example, start string "ab" gives 3, so values are grouped by their first three
			// characters.
			int substrpos = restriction.getStartString() != null ? restriction.getStartString().length() + 1 : 1;
			while (it.hasNext()) {
				ITuple st = it.next();
				Term[] args = st.getArguments();
				// Values are compared as unquoted text. termToString unwraps one kind of
				// functional term to its second argument first.
				String tempstr = StringUtil.unQuote(termToString(args[sortColumn]));
				// A value shorter than the prefix cannot be grouped, so the term itself is stored
				// with count 0 and later returned as a complete value rather than a group.
				boolean containsSubStr = tempstr.length() < substrpos;
				if (containsSubStr) {
					continuationStrings.put(args[sortColumn], new Double(0));
					if (!toggled) {
						continue;
					}
				}

				if (continuationStrings.containsKey(tempstr.substring(0, substrpos))) {
					int temp = ((Double) continuationStrings.get(tempstr.substring(0, substrpos))).intValue();
					
					continuationStrings.remove(tempstr.substring(0, substrpos));
					continuationStrings.put(tempstr.substring(0, substrpos), new Double(temp+1));
					if (!toggled) {
						continue;
					}
				}
				// A value exactly as long as the prefix is itself a complete value, so it is
				// stored under its term, not under its prefix string.
				if (tempstr.length() == substrpos) {
					continuationStrings.put(args[sortColumn], new Double(0));
					if (!toggled) {
						continue;
					}
				}
				continuationStrings.put(tempstr.substring(0, substrpos), new Double(1));
				if (toggled) {
					break;
				}
			}
			SimpleList continuationTuples = new SimpleList();
			// Term keys become (null, 0.0, term) tuples marking complete values. String keys
			// become (prefix, count, null) tuples. The order follows the HashMap, so it is not
			// sorted.
			Constant partialDiscriminator = KAON2Manager.factory().constant(0.0d);
			for (Map.Entry<Object,Object> entry : continuationStrings.entrySet()){
				Object key = entry.getKey();
				if (key instanceof Term){
					continuationTuples.add(new Tuple(new Term[]{null,partialDiscriminator,(Term)key}));
					if (!toggled) {
						continue;
					}
				}
				if (key instanceof	String){
					continuationTuples.add(new Tuple(new Term[]{
							KAON2Manager.factory().constant(key),
							KAON2Manager.factory().constant(entry.getValue()),
							null}));
				}
				if (toggled) {
					break;
				}
			}

			BitSet partSet = new BitSet();
			partSet.set(0, 3);
			TupleCarrierList retCarrier = new TupleCarrierList(continuationTuples, 3, partSet);
			// The static flag is flipped here only when the manager's field is true, which affects
			// the next calls that read it.
			if (KAON2Manager.a){
				toggleFlag = !toggled;				
			}
			return retCarrier;
		}
	}

	/**
	 * @return the config
	 */
	public IConfig getConfig() {
		return config;
	}
	
	public ITupleCarrier getFacts(PredicateSymbol predicate) throws KAON2Exception {
		try {
			return store.getFacts(predicate);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}

	public int getNumberOfDifferentValues(PredicateSymbol predicate, int argPos) throws KAON2Exception {
		try {
			return store.getNumberOfDifferentValues(predicate, argPos);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}
	
	public int getNumberOfFacts(PredicateSymbol predicate) throws KAON2Exception {
		try {
			return store.getNumberOfFacts(predicate);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}
	
	public int getNumberOfFacts(PredicateSymbol symbol, ITupleCarrier cons, IRestriction restriction) throws KAON2Exception {
		try {
			return store.getNumberOfFacts(symbol, cons, restriction);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}

	public int getNumberOfFacts(PredicateSymbol symbol, ITuple cons, IRestriction restriction) throws KAON2Exception {
		try {
			return store.getNumberOfFacts(symbol, cons, restriction);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}

	public String getTypeInLongFormat() {
		try {
			// Falls back to the short format when the version cannot be read as a
			// DataModelException.
			return strings[4] + getDatabaseVersion();

		} catch (DataModelException e) {
			return getTypeInShortFormat();
		}
	}
	
	public String getTypeInShortFormat() {
		return strings[5];
	}

	public Savepoint setSavepoint() throws DataModelException {
		return null;
	}
	
	public void rollbackToSavepoint(Savepoint savepoint) throws DataModelException {
	}
	
	public boolean hasFacts(PredicateSymbol predicate) throws DataModelException {
		// Zero-arity predicates are answered false without querying the store.
		if(predicate.getArity() == 0)
			return false;
		try {
			return store.hasFacts(predicate);
		} catch (DataModelException e) {
			throw e;
		} catch (KAON2Exception e) {
			throw new DataModelException(e);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}

	public boolean hasFacts(PredicateSymbol predicate, ITuple searchPattern) throws KAON2Exception {
		try {
			// Passes a null restriction, so only the pattern narrows the count. Any count above
			// zero means true.
			return getNumberOfFacts(predicate, searchPattern, null) > 0;
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}		
	}
	
	/**
	 * @return true if more than one matching fact is found for the given conjucts.
	 * @throws KAON2Exception
	 */
	public boolean hasMoreThanOneFacts(PredicateSymbol predicate, ITuple searchPattern) throws KAON2Exception {
		try {
			// Counts every match just to compare with 1, so cost grows with the number of matching
			// facts.
			return getNumberOfFacts(predicate, searchPattern, null) > 1;
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}

	public boolean isConnected() throws DataModelException {
		return store != null;
	}

	public boolean isDatabaseEDB() {
		return true;
	}
	
	public int removeFacts(PredicateSymbol predicate, ITuple pattern) throws KAON2Exception {
		try {
			return store.removeFacts(predicate, pattern);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}
	
	public int removeFacts(PredicateSymbol ps, List<ITuple> facts) throws KAON2Exception {
		boolean toggled = toggleFlag;
		// Sums the per-pattern removal counts. Each tuple is used as a removal pattern, so one
		// entry may remove several facts.
		int result = 0;
		Iterator<ITuple> it = facts.iterator();
		while (it.hasNext()){
			result += removeFacts(ps,it.next());
			if (toggled) {
				break;
			}
		}
		return result;
	}
	
	public void removeModule(Term termEquivalence) throws KAON2Exception {
		try {
			store.removeModule(termEquivalence);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}

	public void renameModule(Term moduleName, Term newModuleName) throws KAON2Exception {
		try {
			store.renameModule(moduleName, newModuleName);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}	
	}

	public void renamePredicate(PredicateSymbol oldPredicate, PredicateSymbol newPredicate) throws KAON2Exception {
		store.renamePredicate(oldPredicate, newPredicate);
	}

	public void renameTerm(PredicateSymbol oldPredicate, Term[] atomicConcepts, Term oldConstant, Term newConstant,
			int[] columns) throws KAON2Exception {
		renameTerm(oldPredicate, atomicConcepts, oldConstant, newConstant, columns, null);
	}
	
	public void renameTerm(PredicateSymbol oldPredicate, Term[] atomicConcepts, Term oldConstant, Term newConstant,
			int[] columns, TermReplaceProgress progress) throws KAON2Exception {
		try {
			store.renameTerm(oldPredicate, atomicConcepts, oldConstant, newConstant, columns,progress);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}
	}

	public void renameTerm(Term oldTerm, Term newTerm) throws KAON2Exception {
		renameTerm(oldTerm, newTerm, null);
	}
	
	public void renameTerm(Term oldTerm, Term newTerm, TermReplaceProgress progress) throws KAON2Exception {
		try {
			store.renameTerm(oldTerm, newTerm, progress);
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}		
	}

	public void renameTerm(Term oldTerm, Term newTerm, Term module, TermReplaceProgress progress) throws KAON2Exception {
		try {
			store.renameTerm(oldTerm, newTerm, module, progress );
		} catch (DataAccessException e) {
			throw new DataModelException(e);
		}			
	}

	public void setVerbose(boolean value) {
		throw new UnsupportedOperationException(strings[20]);
	}

	public void setSamplingRate(int value) {
	}

	public void transactionBegin() throws DataModelException {
		store.transactionBegin();
	}
	
	public void transactionCommit() throws DataModelException {
		store.transactionCommit();
	}
	
	public void transactionRollback() throws DataModelException {
		// Unlike begin and commit, rollback tolerates a missing store, so it can run after a
		// failed or closed connection.
		if(store != null) {
			store.transactionRollback();
		}
	}

	public ITupleIterator tupleIterator(PredicateSymbol predicate, Term relationID, IRestriction restriction) {
		// Overloads without a fetch size read it from the config entry at index 3 on every call.
		return store.tupleIterator(getFetchSize(), predicate, relationID, restriction);
	}

	private int getFetchSize() {
		// getIntProperty is used directly, so the fetch size comes from whatever the config
		// returns for this key.
		return config.getIntProperty(strings[3]);
	}
	
	public ITupleIterator tupleIterator(PredicateSymbol predicate, ITuple searchPattern, IRestriction restriction) {
		return store.tupleIterator(getFetchSize(), predicate, searchPattern, restriction);
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol predicate, Term relationID, IRestriction restriction) {
		return store.tupleIterator(fetchSize, predicate, relationID, restriction);
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol predicate, ITuple searchPattern, IRestriction restriction) {
		return store.tupleIterator(fetchSize, predicate, searchPattern, restriction);
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol predicate, ITupleCarrier searchPattern, IRestriction restriction) {
		return store.tupleIterator(fetchSize, predicate, searchPattern, restriction);
	}

	public ITupleIterator tupleIterator(PredicateSymbol predicate, ITupleCarrier searchPattern, IRestriction restriction) {
		return store.tupleIterator(getFetchSize(), predicate, searchPattern, restriction);
	}
	
	public ITermFactory getTermFactory() {
		return config.getTermFactory();
	}

	public Set<PredicateSymbol> getPredicateSymbols() throws KAON2Exception {
		try {
			return store.getPredicateSymbols();
		} catch (RuntimeException e) {
			throw new DataModelException(e);
		}
	}
	
	public static void setQuiet(boolean quiet) {
		H2DatabaseEDB.quiet  = quiet;
	}

	public Set<PredicateSymbol> getEvaluablePredicateSymbols() {
		return store.getEvaluablePredicateSymbols();
	}
	
	public Set<Term> getEvaluableRules() {
		return store.getEvaluableRules();
	}

	public int getNumberOfReferences(Term atomicConcept) throws DataModelException  {
		return 1;
	}

	public boolean isInferencingModeOn() {
		return inferencingMode;
	}
	
	/**
	 * The field is kept even before connecting, so createConnection passes it to the new store. A
	 * connected store is only told when its mode differs.
	 */
	public void setInferencingMode(boolean inferencingMode) throws KAON2Exception {
		this.inferencingMode = inferencingMode;
		if(store != null) {
			if(inferencingMode != store.isInferencingModeOn()) {
				// the store uses a different inferencing mode
				store.setInferencingMode(inferencingMode);
			}
		}
	}
	
	private static String termToString(Term t) {
		// Only a functional term whose function symbol prints as the entry at index 6 is
		// unwrapped. Its second argument, at index 1, gives the text. Every other term uses its
		// own toString.
		if (t instanceof FunctionalTerm) {
			FunctionalTerm fterm = (FunctionalTerm) t;
			if (fterm.getFunctionSymbol().toString().equals(strings[6])) {
				return StringRepresentation.toString(fterm.getArgument(1));
			}
		}
		return t.toString();
	}
	public void preLoading() throws KAON2Exception {
		// Fast-loading hooks reach the store only when the config enables fast loading, so
		// preLoading and postLoading must be paired under the same setting.
		if(H2ConfigConstants.isFastLoading(config)) {
			store.preLoading();
		}
	}

	public void postLoading() throws KAON2Exception {
		if(H2ConfigConstants.isFastLoading(config)) {
			store.postLoading();
		}
	}
	
	public int collectGarbage() throws KAON2Exception {
		// Batch size comes from the config. The store's deleted count is logged and returned
		// unchanged.
		int batchSize = H2ConfigConstants.getGcBatchSize(config);
		logger.info(strings[1] + batchSize);
		int deleted = store.collectGarbage(batchSize);
		logger.info(strings[2] + deleted + strings[0]);
		return deleted;
	}
	
	public List<PredicateSymbol> getPredicatesOf(Term module) throws KAON2Exception {
		return store.getPredicatesOf(module);
	}
	public String translateName(String dbName) throws KAON2Exception {
		return store.translateName(dbName);
	}

	// single characters get an extra mask before the main decoding step
	private static char [] xorChars(String charSec){
		char [] charArray = charSec.toCharArray();
		int length;
		do {
			length = charArray.length;
			if (length != 1) {
				return charArray;
			}
		} while (length == 0);
		charArray[0] ^= 0x28;
		return charArray;
	}

	/**
	 * Applies a repeating five-value XOR mask by position: 0x6d, 0x25, 0x04, 0x4d, 0x28. The array
	 * is changed in place and then interned. A one-character input, already masked with 0x28 in
	 * xorChars, ends up XORed with 0x28^0x6d = 0x45 in total.
	 */
	private static String xorToString(char[] charArray){
		// The do-while below would index position 0, so the empty case must return before it.
		if (charArray.length == 0) return "";
		int i = 0;
		int len = charArray.length;
		do {
			int c;
			switch(i%5){
			case 0: 
				c = 0x6d; 
				break;
			case 1: 
				c = 0x25; 
				break;
			case 2: 
				c = 0x04; 
				break;
			case 3: 
				c = 0x4d; 	
				break;
			default:
				c = 0x28;
			}
			charArray[i] ^= c;
			i++;
		} while (i < len);
		return new String(charArray).intern();
	}
}
