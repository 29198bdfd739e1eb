package com.galvaro.extensionalDB;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.internalapi.ITupleIterator;

import java.sql.Savepoint;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The extensional database: the facts, stored per predicate as tuples of terms.
 * In a search tuple a null or variable argument matches any term.
 */
public interface IEDB {

	public IConfig getConfig();

	// ---- connection and transactions

	public void createConnection() throws KAON2Exception;

	public void closeConnection() throws KAON2Exception;

	public boolean isConnected() throws KAON2Exception;

	public void transactionBegin() throws KAON2Exception;

	public void transactionCommit() throws KAON2Exception;

	public void transactionRollback() throws KAON2Exception;

	public Savepoint setSavepoint() throws KAON2Exception;

	public void rollbackToSavepoint(Savepoint savepoint) throws KAON2Exception;

	public void preLoading() throws KAON2Exception;

	public void postLoading() throws KAON2Exception;

	// ---- kind and modes

	public boolean isEmpty();

	public boolean isPersistent();

	public boolean isDatabaseEDB();

	public String getTypeInLongFormat();

	public String getTypeInShortFormat();

	public boolean isInferencingModeOn();

	public void setInferencingMode(boolean mode) throws KAON2Exception;

	public void setVerbose(boolean verbose);

	public void setSamplingRate(int rate) throws KAON2Exception;

	// ---- changing facts

	public void addFact(PredicateSymbol predicate, ITuple tuple) throws KAON2Exception;

	public void addFacts(PredicateSymbol predicate, List<ITuple> tuples) throws KAON2Exception;

	/**
	 * @return the number of facts removed
	 */
	public int removeFacts(PredicateSymbol predicate, ITuple tuple) throws KAON2Exception;

	/**
	 * @return the number of facts removed
	 */
	public int removeFacts(PredicateSymbol predicate, List<ITuple> tuples) throws KAON2Exception;

	public void clear() throws KAON2Exception;

	// ---- reading facts

	public ITupleCarrier getFacts(PredicateSymbol predicate) throws KAON2Exception;

	public ITupleCarrier filter(PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws KAON2Exception;

	/**
	 * @return the facts matching any of the tuples
	 */
	public ITupleCarrier filter(PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction) throws KAON2Exception;

	/**
	 * @return the facts whose sort column starts with the start string of the
	 *         restriction and that match any of the tuples
	 */
	public ITupleCarrier filterCompletions(PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction) throws KAON2Exception;

	public boolean hasFacts(PredicateSymbol predicate) throws KAON2Exception;

	public boolean hasFacts(PredicateSymbol predicate, ITuple tuple) throws KAON2Exception;

	public boolean hasMoreThanOneFacts(PredicateSymbol predicate, ITuple tuple) throws KAON2Exception;

	public int getNumberOfFacts(PredicateSymbol predicate) throws KAON2Exception;

	public int getNumberOfFacts(PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws KAON2Exception;

	public int getNumberOfFacts(PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction) throws KAON2Exception;

	/**
	 * @return the number of different terms in column argument of the facts
	 */
	public int getNumberOfDifferentValues(PredicateSymbol predicate, int argument) throws KAON2Exception;

	/**
	 * @return the number of facts the term occurs in
	 */
	public int getNumberOfReferences(Term term) throws KAON2Exception;

	public boolean existsTerm(Term term) throws KAON2Exception;

	public Set<PredicateSymbol> getPredicateSymbols() throws KAON2Exception;

	public Set<PredicateSymbol> getEvaluablePredicateSymbols();

	public Set<Term> getEvaluableRules();

	/**
	 * @return the facts whose first column is the given term
	 */
	public ITupleIterator tupleIterator(PredicateSymbol predicate, Term firstColumnValue, IRestriction restriction) throws KAON2Exception;

	public ITupleIterator tupleIterator(PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws KAON2Exception;

	public ITupleIterator tupleIterator(PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction) throws KAON2Exception;

	/**
	 * As {@link #tupleIterator(PredicateSymbol, Term, IRestriction)}, reading fetchSize facts at a time.
	 */
	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol predicate, Term firstColumnValue, IRestriction restriction) throws KAON2Exception;

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol predicate, ITuple tuple, IRestriction restriction) throws KAON2Exception;

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol predicate, ITupleCarrier tuples, IRestriction restriction) throws KAON2Exception;

	// ---- modules and renaming

	public void createModule(Term module) throws KAON2Exception;

	public void removeModule(Term module) throws KAON2Exception;

	public void renameModule(Term module, Term newModule) throws KAON2Exception;

	public void renamePredicate(PredicateSymbol predicate, PredicateSymbol newPredicate) throws KAON2Exception;

	public void renameTerm(Term oldTerm, Term newTerm) throws KAON2Exception;

	public void renameTerm(Term oldTerm, Term newTerm, TermReplaceProgress progress) throws KAON2Exception;

	public void renameTerm(Term oldTerm, Term newTerm, Term module, TermReplaceProgress progress) throws KAON2Exception;

	/**
	 * Replaces oldTerm by newTerm in the given columns of the facts of the
	 * predicate that match the search terms.
	 */
	public void renameTerm(PredicateSymbol predicate, Term[] searchTerms, Term oldTerm, Term newTerm, int[] columns) throws KAON2Exception;

	public void renameTerm(PredicateSymbol predicate, Term[] searchTerms, Term oldTerm, Term newTerm, int[] columns, TermReplaceProgress progress) throws KAON2Exception;
}
