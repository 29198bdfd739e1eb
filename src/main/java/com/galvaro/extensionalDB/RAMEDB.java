/*
 * Stores facts per predicate in a map of Tuples sets that tuplesOf creates on the first write.
 * Every addition and removal, including those made by clear, the renames and removeModule, passes
 * through change, which appends it to the undo log while a transaction is open. A rollback or a
 * return to a savepoint replays that log backwards through undoTo. Reads build a pattern of bound
 * columns in matching, copy the hits into a list and wrap them in a carrier with all columns
 * active, cut down by the restriction where one is given. The iterators are built on top of these
 * filters.
 */
package com.galvaro.extensionalDB;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.extensionalDB.basics.Tuples;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.util.RestrictionUtil;
import com.galvaro.utils.SimpleList;

import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * An EDB held in memory: the facts of each predicate are kept in an indexed
 * tuple set. While a transaction is open its changes are logged, so that a
 * rollback undoes them; it is neither persistent nor a database.
 */
public class RAMEDB implements IEDB {

	private final IConfig config;

	/**
	 * Insertion order keeps predicates in the order they were first written; an entry can stay
	 * after all its facts are removed, which is why isEmpty and getPredicateSymbols check sizes.
	 */
	private final Map<PredicateSymbol, Tuples> facts = new LinkedHashMap<PredicateSymbol, Tuples>();

	/**
	 * Only reported by isConnected; the fact methods work whether or not it is set.
	 */
	private boolean connected;

	private boolean inferencingMode;

	/** The changes of the open transaction as {added, predicate, tuple}, or null. */
	private List<Object[]> undo;

	public RAMEDB(IConfig config) {
		this.config = config;
	}

	public IConfig getConfig() {
		return config;
	}

	// ---------------------------------------------------------------- connection

	public void createConnection() {
		connected = true;
	}

	public void closeConnection() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public void transactionBegin() {
		// A second begin keeps the open log, so its changes are not lost and a later rollback
		// undoes both.
		if (undo == null) {
			undo = new ArrayList<Object[]>();
		}
	}

	public void transactionCommit() {
		// Once the log is dropped, a savepoint taken earlier can no longer undo anything: undoTo
		// finds no log and does nothing.
		undo = null;
	}

	public void transactionRollback() {
		// undoTo has to run before the log is discarded, since it reads the entries from undo.
		undoTo(0);
		undo = null;
	}

	public Savepoint setSavepoint() {
		// Outside a transaction the mark is 0.
		return new Mark(undo == null ? 0 : undo.size());
	}

	public void rollbackToSavepoint(Savepoint savepoint) {
		// The savepoint must be a Mark from setSavepoint, or the cast fails; undoing keeps the
		// transaction open, so later changes are still logged.
		undoTo(((Mark) savepoint).size);
	}

	public void preLoading() {
	}

	public void postLoading() {
	}

	// ---------------------------------------------------------------- kind and modes

	public boolean isEmpty() {
		for (Tuples t : facts.values()) {
			if (t.size() > 0) {
				return false;
			}
		}
		return true;
	}

	public boolean isPersistent() {
		return false;
	}

	public boolean isDatabaseEDB() {
		return false;
	}

	public String getTypeInLongFormat() {
		return "in-memory EDB";
	}

	public String getTypeInShortFormat() {
		return "RAM";
	}

	public boolean isInferencingModeOn() {
		return inferencingMode;
	}

	public void setInferencingMode(boolean mode) {
		inferencingMode = mode;
	}

	public void setVerbose(boolean verbose) {
	}

	public void setSamplingRate(int rate) {
	}

	// ---------------------------------------------------------------- changing facts

	public void addFact(PredicateSymbol predicate, ITuple tuple) {
		change(true, predicate, tuple);
	}

	public void addFacts(PredicateSymbol predicate, List<ITuple> tuples) {
		for (ITuple tuple : tuples) {
			change(true, predicate, tuple);
		}
	}

	public int removeFacts(PredicateSymbol predicate, ITuple tuple) {
		// Passing false keeps a removal from an unknown predicate from creating an empty entry;
		// the same holds for every read below.
		Tuples stored = tuplesOf(predicate, false);
		if (stored == null) {
			return 0;
		}
		int removed = 0;
		// matching copies the hits into a list, so change can alter the stored set inside the
		// loop; a null or fully unbound tuple matches every fact.
		for (ITuple fact : matching(stored, tuple)) {
			removed += change(false, predicate, fact);
		}
		return removed;
	}

	public int removeFacts(PredicateSymbol predicate, List<ITuple> tuples) {
		int removed = 0;
		for (ITuple tuple : tuples) {
			// Patterns are applied in turn, so a fact matched by two of them is removed by the
			// first and counted once.
			removed += removeFacts(predicate, tuple);
		}
		return removed;
	}

	public void clear() {
		// Removing through change logs every fact, so a clear inside a transaction can be rolled
		// back: the replay recreates the map entries through tuplesOf.
		for (PredicateSymbol predicate : new ArrayList<PredicateSymbol>(facts.keySet())) {
			removeFacts(predicate, (ITuple) null);
		}
		facts.clear();
	}

	// ---------------------------------------------------------------- reading facts

	public ITupleCarrier getFacts(PredicateSymbol predicate) {
		Tuples stored = tuplesOf(predicate, false);
		// An unknown predicate yields an empty carrier of the predicate's arity rather than null.
		SimpleList<ITuple> list = stored == null ? new SimpleList<ITuple>() : stored.getAllTuples();
		return carrier(list, predicate.getArity());
	}

	public ITupleCarrier filter(PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws KAON2Exception {
		SimpleList<ITuple> list = new SimpleList<ITuple>();
		Tuples stored = tuplesOf(predicate, false);
		if (stored != null) {
			for (ITuple fact : matching(stored, tuple)) {
				list.add(fact);
			}
		}
		// The restriction is applied only after all matches are collected.
		return carrier(RestrictionUtil.restrict(list, predicate.getArity(), restriction), predicate.getArity());
	}

	public ITupleCarrier filter(PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction) throws KAON2Exception {
		// The linked set drops facts found by several patterns while keeping first-found order:
		// patterns (a, X) and (Y, b) both find (a, b), which is listed once.
		Set<ITuple> found = new LinkedHashSet<ITuple>();
		Tuples stored = tuplesOf(predicate, false);
		if (stored != null) {
			for (ITuple tuple : tuples) {
				found.addAll(matching(stored, tuple));
			}
		}
		SimpleList<ITuple> list = new SimpleList<ITuple>();
		for (ITuple fact : found) {
			list.add(fact);
		}
		return carrier(RestrictionUtil.restrict(list, predicate.getArity(), restriction), predicate.getArity());
	}

	public ITupleCarrier filterCompletions(PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction) throws KAON2Exception {
		return filter(predicate, tuples, restriction);
	}

	public boolean hasFacts(PredicateSymbol predicate) {
		Tuples stored = tuplesOf(predicate, false);
		return stored != null && stored.size() > 0;
	}

	public boolean hasFacts(PredicateSymbol predicate, ITuple tuple) {
		Tuples stored = tuplesOf(predicate, false);
		return stored != null && !matching(stored, tuple).isEmpty();
	}

	public boolean hasMoreThanOneFacts(PredicateSymbol predicate, ITuple tuple) {
		Tuples stored = tuplesOf(predicate, false);
		return stored != null && matching(stored, tuple).size() > 1;
	}

	public int getNumberOfFacts(PredicateSymbol predicate) {
		Tuples stored = tuplesOf(predicate, false);
		return stored == null ? 0 : stored.size();
	}

	public int getNumberOfFacts(PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws KAON2Exception {
		// Counts what filter returns, so the restriction applies to the count too.
		return filter(predicate, tuple, restriction).size();
	}

	public int getNumberOfFacts(PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction) throws KAON2Exception {
		return filter(predicate, tuples, restriction).size();
	}

	public int getNumberOfDifferentValues(PredicateSymbol predicate, int argument) {
		Set<Term> values = new HashSet<Term>();
		Tuples stored = tuplesOf(predicate, false);
		if (stored != null) {
			for (Iterator<ITuple> i = stored.iteratorData(); i.hasNext();) {
				// A HashSet keeps each distinct term of the column once.
				values.add(i.next().getTerm(argument));
			}
		}
		return values.size();
	}

	public int getNumberOfReferences(Term term) {
		int count = 0;
		for (Tuples stored : facts.values()) {
			for (Iterator<ITuple> i = stored.iteratorData(); i.hasNext();) {
				Term[] args = i.next().getArguments();
				for (int j = 0; j < args.length; j++) {
					// The break counts a fact once however often the term occurs in it; occurs
					// also looks inside functional terms, so p(a, f(a)) adds one for a.
					if (occurs(term, args[j])) {
						count++;
						break;
					}
				}
			}
		}
		return count;
	}

	public boolean existsTerm(Term term) {
		return getNumberOfReferences(term) > 0;
	}

	public Set<PredicateSymbol> getPredicateSymbols() {
		Set<PredicateSymbol> result = new LinkedHashSet<PredicateSymbol>();
		for (Map.Entry<PredicateSymbol, Tuples> e : facts.entrySet()) {
			if (e.getValue().size() > 0) {
				result.add(e.getKey());
			}
		}
		return result;
	}

	public Set<PredicateSymbol> getEvaluablePredicateSymbols() {
		return Collections.emptySet();
	}

	public Set<Term> getEvaluableRules() {
		return Collections.emptySet();
	}

	public ITupleIterator tupleIterator(PredicateSymbol predicate, Term firstColumnValue, IRestriction restriction) throws KAON2Exception {
		// Only the first column is bound; the other entries stay null, which matching treats as
		// unbound, and with arity 0 the empty pattern matches every fact.
		Term[] args = new Term[predicate.getArity()];
		if (args.length > 0) {
			args[0] = firstColumnValue;
		}
		return tupleIterator(predicate, new Tuple(args), restriction);
	}

	public ITupleIterator tupleIterator(PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws KAON2Exception {
		// filter builds its own list of the matches, so the iterator does not see facts changed
		// after it was made.
		return new FactIterator(predicate, filter(predicate, tuple, restriction).iterator());
	}

	public ITupleIterator tupleIterator(PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction) throws KAON2Exception {
		return new FactIterator(predicate, filter(predicate, tuples, restriction).iterator());
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol predicate, Term firstColumnValue, IRestriction restriction) throws KAON2Exception {
		// The fetch size is ignored, as all results are already in memory.
		return tupleIterator(predicate, firstColumnValue, restriction);
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws KAON2Exception {
		return tupleIterator(predicate, tuple, restriction);
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction) throws KAON2Exception {
		return tupleIterator(predicate, tuples, restriction);
	}

	// ---------------------------------------------------------------- modules and renaming

	public void createModule(Term module) {
	}

	/**
	 * Removes the facts whose last argument is the module.
	 */
	public void removeModule(Term module) {
		for (Map.Entry<PredicateSymbol, Tuples> e : facts.entrySet()) {
			// collect copies the facts before change removes them; change's tuplesOf finds the key
			// already present, so the entry set is not modified structurally during the loop.
			for (ITuple fact : collect(e.getValue().iteratorData())) {
				// The arity check keeps facts without arguments from reaching index -1.
				if (fact.getArity() > 0 && module.equals(fact.getTerm(fact.getArity() - 1))) {
					change(false, e.getKey(), fact);
				}
			}
		}
	}

	public void renameModule(Term module, Term newModule) {
		for (PredicateSymbol predicate : new ArrayList<PredicateSymbol>(facts.keySet())) {
			// The column array names only the last column; for a predicate of arity 0 it is -1,
			// which replace skips.
			renameIn(predicate, null, module, newModule, new int[] { predicate.getArity() - 1 }, null);
		}
	}

	public void renamePredicate(PredicateSymbol predicate, PredicateSymbol newPredicate) {
		Tuples stored = facts.get(predicate);
		if (stored != null) {
			// The facts are copied before removeFacts empties the set, then re-added under the new
			// predicate; both steps are logged, and facts already stored under the new predicate
			// are kept beside them.
			List<ITuple> moved = collect(stored.iteratorData());
			removeFacts(predicate, (ITuple) null);
			addFacts(newPredicate, moved);
		}
	}

	public void renameTerm(Term oldTerm, Term newTerm) {
		for (PredicateSymbol predicate : new ArrayList<PredicateSymbol>(facts.keySet())) {
			// A null column array lets replace look at every column, matching the old term only as
			// a whole argument, not inside functional terms.
			renameIn(predicate, null, oldTerm, newTerm, null, null);
		}
	}

	public void renameTerm(Term oldTerm, Term newTerm, TermReplaceProgress progress) {
		// The progress object is not used.
		renameTerm(oldTerm, newTerm);
	}

	/**
	 * Replaces the term in the facts that mention the module.
	 */
	public void renameTerm(Term oldTerm, Term newTerm, Term module, TermReplaceProgress progress) {
		for (Map.Entry<PredicateSymbol, Tuples> e : facts.entrySet()) {
			for (ITuple fact : collect(e.getValue().iteratorData())) {
				// Both terms may occur anywhere in the fact, including inside functional terms, as
				// decided by occurs.
				if (mentions(fact, module) && mentions(fact, oldTerm)) {
					change(false, e.getKey(), fact);
					// The rewrite is a removal and an addition, so it is logged and undone like
					// any other change.
					change(true, e.getKey(), new Tuple(replace(fact.getArguments(), oldTerm, newTerm, null)));
				}
			}
		}
	}

	public void renameTerm(PredicateSymbol predicate, Term[] searchTerms, Term oldTerm, Term newTerm, int[] columns) {
		renameIn(predicate, searchTerms, oldTerm, newTerm, columns, null);
	}

	public void renameTerm(PredicateSymbol predicate, Term[] searchTerms, Term oldTerm, Term newTerm, int[] columns,
			TermReplaceProgress progress) {
		renameIn(predicate, searchTerms, oldTerm, newTerm, columns, progress);
	}

	// ---------------------------------------------------------------- helpers

	private Tuples tuplesOf(PredicateSymbol predicate, boolean create) {
		// Only the write path asks to create, so queries never add map entries.
		Tuples stored = facts.get(predicate);
		if (stored == null && create) {
			stored = new Tuples(predicate.getArity());
			facts.put(predicate, stored);
		}
		return stored;
	}

	/**
	 * Adds or removes a fact and logs the change while a transaction is open.
	 * 
	 * @return 1 if the facts changed, 0 otherwise
	 */
	private int change(boolean add, PredicateSymbol predicate, ITuple tuple) {
		Tuples stored = tuplesOf(predicate, true);
		// addTuple's result becomes 1 or 0; removeTuple's count is taken as it is.
		int changed = add ? (stored.addTuple(tuple, false) ? 1 : 0) : stored.removeTuple(tuple);
		// Only real changes are logged: adding a fact already stored gives 0, and logging it would
		// make a rollback remove the fact that existed before.
		if (changed > 0 && undo != null) {
			undo.add(new Object[] { add, predicate, tuple });
		}
		return changed;
	}

	/**
	 * Undoes the logged changes past the given number, the last first.
	 */
	private void undoTo(int size) {
		List<Object[]> log = undo;
		// undo is null during the replay so the reversing changes are not logged themselves, which
		// would grow the log while it is being emptied; it is restored afterwards.
		undo = null;
		while (log != null && log.size() > size) {
			// Example: the log [add p(a), remove p(b)] undone to 1 takes the last entry off and
			// re-adds p(b), leaving [add p(a)].
			Object[] c = log.remove(log.size() - 1);
			change(!(Boolean) c[0], (PredicateSymbol) c[1], (ITuple) c[2]);
		}
		undo = log;
	}

	private static boolean isBound(Term t) {
		// Null and variables act as wildcards in patterns.
		return t != null && !(t instanceof Variable);
	}

	/**
	 * @return the stored facts that agree with the tuple on its bound columns
	 */
	private static List<ITuple> matching(Tuples stored, ITuple tuple) {
		BitSet bound = new BitSet();
		if (tuple != null) {
			for (int i = 0; i < tuple.getArity(); i++) {
				if (isBound(tuple.getTerm(i))) {
					bound.set(i);
				}
			}
		}
		// No bound column means a full scan, as for a null tuple or (X, Y); for (a, X) only bit 0
		// is set and search uses that column.
		if (bound.isEmpty()) {
			return collect(stored.iteratorData());
		}
		return collect(stored.search(tuple, bound));
	}

	private static List<ITuple> collect(Iterator<ITuple> i) {
		List<ITuple> result = new ArrayList<ITuple>();
		while (i.hasNext()) {
			result.add(i.next());
		}
		return result;
	}

	private static ITupleCarrier carrier(SimpleList<ITuple> list, int arity) {
		BitSet all = new BitSet();
		// All columns 0 to arity - 1 are active; for arity 0 the set stays empty.
		all.set(0, arity);
		return new TupleCarrierList(list, arity, all);
	}

	private static boolean occurs(Term term, Term in) {
		if (in == null) {
			return false;
		}
		if (in == term || in.equals(term)) {
			return true;
		}
		// Only non-constant functional terms are descended into, argument by argument.
		if (in instanceof FunctionalTerm && !(in instanceof org.semanticweb.kaon2.api.logic.Constant)) {
			FunctionalTerm f = (FunctionalTerm) in;
			for (int i = 0; i < f.getArity(); i++) {
				if (occurs(term, f.getArgument(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean mentions(ITuple fact, Term term) {
		Term[] args = fact.getArguments();
		for (int i = 0; i < args.length; i++) {
			if (occurs(term, args[i])) {
				return true;
			}
		}
		return false;
	}

	private static Term[] replace(Term[] args, Term oldTerm, Term newTerm, int[] columns) {
		// The clone leaves the stored fact's arguments untouched, which lets renameIn compare the
		// old and new arrays.
		Term[] result = args.clone();
		if (columns == null) {
			for (int i = 0; i < result.length; i++) {
				if (oldTerm.equals(result[i])) {
					result[i] = newTerm;
				}
			}
		} else {
			for (int i = 0; i < columns.length; i++) {
				// Columns outside the tuple are skipped, such as -1 from renameModule.
				if (columns[i] >= 0 && columns[i] < result.length && oldTerm.equals(result[columns[i]])) {
					result[columns[i]] = newTerm;
				}
			}
		}
		return result;
	}

	private void renameIn(PredicateSymbol predicate, Term[] searchTerms, Term oldTerm, Term newTerm, int[] columns,
			TermReplaceProgress progress) {
		Tuples stored = tuplesOf(predicate, false);
		if (stored == null) {
			return;
		}
		// Without search terms every fact is a candidate; otherwise only those matching the search
		// pattern, in both cases as a copied list.
		List<ITuple> candidates = searchTerms == null ? collect(stored.iteratorData()) : matching(stored, pattern(predicate, searchTerms));
		for (ITuple fact : candidates) {
			Term[] replaced = replace(fact.getArguments(), oldTerm, newTerm, columns);
			// Facts the replacement leaves unchanged are neither rewritten nor logged.
			if (!java.util.Arrays.equals(replaced, fact.getArguments())) {
				change(false, predicate, fact);
				change(true, predicate, new Tuple(replaced));
			}
		}
	}

	private static ITuple pattern(PredicateSymbol predicate, Term[] searchTerms) {
		Term[] args = new Term[predicate.getArity()];
		// Search terms beyond the arity are dropped, and missing ones stay null, that is, unbound.
		System.arraycopy(searchTerms, 0, args, 0, Math.min(searchTerms.length, args.length));
		return new Tuple(args);
	}

	/**
	 * A savepoint: the length of the change log when it was set.
	 */
	private static class Mark implements Savepoint {

		private final int size;

		Mark(int size) {
			this.size = size;
		}

		public int getSavepointId() {
			// The id is the log length, so two savepoints set with no change between them share an
			// id.
			return size;
		}

		public String getSavepointName() {
			return null;
		}
	}

	/**
	 * Iterates over the facts found for a predicate.
	 */
	public static class FactIterator implements ITupleIterator {

		private final PredicateSymbol predicate;

		private final Iterator<ITuple> facts;

		/**
		 * Starts as the queried predicate; the setter changes only what getBasePredicateSymbol
		 * reports.
		 */
		private PredicateSymbol basePredicate;

		public FactIterator(PredicateSymbol predicate, Iterator<ITuple> facts) {
			this.predicate = predicate;
			this.basePredicate = predicate;
			this.facts = facts;
		}

		public boolean hasNext() {
			return facts.hasNext();
		}

		public ITuple next() {
			return facts.next();
		}

		public PredicateSymbol getPredicateSymbol() {
			return predicate;
		}

		public PredicateSymbol getBasePredicateSymbol() {
			return basePredicate;
		}

		public void setBasePredicateSymbol(PredicateSymbol basePredicate) {
			this.basePredicate = basePredicate;
		}
	}
}
