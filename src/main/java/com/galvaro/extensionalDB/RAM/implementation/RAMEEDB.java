/*
 * Wraps another IEDB and forwards storage, connections, transactions and most queries to it, while
 * also feeding added and removed facts to per-predicate FactHandler arrays chosen by predicate
 * name and arity. Fact additions and removals change the delegate first and then the handlers.
 * Queries through filter fetch the delegate's facts and either return them whole, optionally
 * narrowed, sorted and cut by an IRestriction, or join them with template tuples in a
 * TupleStoreImpl. Renaming a term inside a predicate is done as remove, rewrite, add. The
 * evaluable rules and predicates are fixed at construction from the delegate and the ontology
 * language, and are exposed only while inferencing mode is on.
 */
package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.apibase.rewriter.namesground.MngEncodingChecker;
import com.galvaro.apibase.rewriter.namesground.NamesGroundHandler;
import com.galvaro.config.ConfigException;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.PredicateNotChangableException;
import com.galvaro.extensionalDB.WrongColumnIndexException;
import com.galvaro.extensionalDB.WrongSortColumnException;
import com.galvaro.extensionalDB.basics.IndexedTupleList;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.JoinResult;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.TupleStore;
import com.galvaro.extensionalDB.basics.TupleStoreImpl;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.internalapi.standardaxioms.StandardAxiomRegistry;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicInheritanceAxioms;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicSignatureAxioms;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicTypeAxioms;
import com.galvaro.internalapi.standardaxioms.flogic.FLogicValueAxioms;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.util.RestrictionUtil;
import com.galvaro.util.StringFormatter;
import com.galvaro.utils.RangeSort;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.StringUtil;

import java.sql.Savepoint;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * EEDB with an in-memory layer which contains preprocessed data
 * for some kinds of ontologies, e.g. OWL or FLogic. Most of the methods
 * are delegated to the underlying EDB; added and removed facts are also
 * passed to the registered handlers.
 *
 */
@ExcludePublicMembers 
public class RAMEEDB implements IEEDB, IEDB {
	
	
	/**
	 * The logger name is computed during class initialization by the two static helpers at the end
	 * of the class.
	 */
	protected static final Logger logger = Logger.getLogger(decodeString(xorChars("")));

	/**
	 * Threshold for filterCompletions: fewer matches than this come back as single tuples; at or
	 * above it, matches are grouped by name prefix.
	 */
	public static final int MAX_IDENTIFIERS = 10;
	
	/**
	 * Scratch store used only by filter(PredicateSymbol, ITupleCarrier, IRestriction) to turn the
	 * template tuples and the stored facts into indexed lists before joining them.
	 */
	private TupleStoreImpl tupleStore = new TupleStoreImpl();
	
	/**
	 * Handler arrays keyed by a predicate's name concatenated with its arity, the same key
	 * handlersFor builds; array order is the order in which handlers are notified.
	 */
	private Map<String, FactHandler[]> handlersByPredicate = new HashMap<String, FactHandler[]>();
	
	
	/**
	 * Underlying store that owns the facts; assigned only in the constructor, so getConfig and
	 * every forwarded call reach the same store.
	 */
	private IEDB delegate;

	private static final boolean DEBUG_FLAG = false;
	
	
	/**
	 * Both sets start from the delegate's own evaluable rules and predicate symbols and are
	 * extended in the constructor with the standard axioms of the ontology language; the getters
	 * expose them read-only.
	 */
	private Set<Term> evaluableRules = new HashSet<Term>();
	private Set<PredicateSymbol> evaluablePredicates = new HashSet<PredicateSymbol>();
	
	/**
	 * Handler objects distinct from those in handlersByPredicate, used only by removeModule; each
	 * handler's getPredicate decides which predicate is cleared for a module.
	 */
	private Set<FactHandler> moduleHandlers = new HashSet<FactHandler>();
	/**
	 * Read once from the delegate's config; decides which standard axioms the constructor adds.
	 */
	private final IConfig.OntologyLanguage ontologyLanguage;

	
	
	/**
	 * The delegate must be assigned first because getConfig, used here for the language and later
	 * by initHandlers, reads through it. F-Logic adds the signature, value, type and inheritance
	 * axiom rules with their predicate symbols; OWL adds only the inheritance axioms; other
	 * languages keep just the delegate's sets. Sets ignore duplicates, so adding the same axiom
	 * twice leaves one entry. initHandlers runs last so the handlers receive a fully set-up
	 * instance.
	 */
	public RAMEEDB(IEDB edb) throws ConfigException {
		delegate = edb;
		ontologyLanguage = edb.getConfig().getOntologyLanguage();
		evaluableRules.addAll(delegate.getEvaluableRules());
		evaluablePredicates.addAll(delegate.getEvaluablePredicateSymbols());

		// The registry is only used here to look up the rule term and predicate symbols for each
		// axiom class.
		StandardAxiomRegistry standardAxiomRegistry = new StandardAxiomRegistry(ontologyLanguage, null, null);

		switch(ontologyLanguage){
		case F_LOGIC:
			evaluableRules.add(standardAxiomRegistry
					.getTermForType(FLogicSignatureAxioms.class));
			evaluablePredicates.addAll(standardAxiomRegistry
					.getPredicateSymbolsForType(FLogicSignatureAxioms.class));

			evaluableRules.add(standardAxiomRegistry
					.getTermForType(FLogicValueAxioms.class));
			evaluablePredicates.addAll(standardAxiomRegistry
					.getPredicateSymbolsForType(FLogicValueAxioms.class));

			evaluableRules.add(standardAxiomRegistry
					.getTermForType(FLogicTypeAxioms.class));
			evaluablePredicates.addAll(standardAxiomRegistry
					.getPredicateSymbolsForType(FLogicTypeAxioms.class));

			evaluableRules.add(standardAxiomRegistry
					.getTermForType(FLogicInheritanceAxioms.class));
			evaluablePredicates.addAll(standardAxiomRegistry
					.getPredicateSymbolsForType(FLogicInheritanceAxioms.class));
			if(Flags.SINGLE_PASS != 0){
				KAON2Manager.a = !KAON2Manager.a;
				evaluableRules.add(standardAxiomRegistry
						.getTermForType(FLogicInheritanceAxioms.class));
				evaluablePredicates.addAll(standardAxiomRegistry
						.getPredicateSymbolsForType(FLogicInheritanceAxioms.class));
			}
			break;

		case OWL:
			evaluableRules.add(standardAxiomRegistry
					.getTermForType(FLogicInheritanceAxioms.class));
			evaluablePredicates.addAll(standardAxiomRegistry
					.getPredicateSymbolsForType(FLogicInheritanceAxioms.class));
			break;
		}

		initHandlers();
	}
	


	/**
	 * Exposes the wrapped store; writes made directly on it do not reach the handlers held here.
	 */
	public IEDB getEDB() {
		return delegate;
	}



	/**
	 * The sampling rate is ignored by this layer and not passed to the delegate.
	 */
	public void setSamplingRate(int samplingRate) {
		return;
	}

	/**
	 * Registers four predicate keys from encodedStrings: three get a cached and an encoded
	 * handler, while the key at index 2 gets module, indexed, cached and encoded handlers in that
	 * order. Every array holds freshly constructed instances, so no handler object is shared
	 * between keys or with moduleHandlers.
	 */
	private void initHandlers() {

		handlersByPredicate.put(encodedStrings[3], new FactHandler[]{new CachedFactHandler(
				getConfig(), this), new EncodedFactHandler(getConfig(), this)});
		handlersByPredicate.put(encodedStrings[1], new FactHandler[]{new CachedFactHandler(
				getConfig(), this), new EncodedFactHandler(getConfig(), this)});
		handlersByPredicate.put(encodedStrings[2], new FactHandler[]{
				new ModuleFactHandler(getConfig(), this),
				new IndexedFactHandler(getConfig(), this),
				new CachedFactHandler(getConfig(), this),
				new EncodedFactHandler(getConfig(), this)});
		handlersByPredicate.put(encodedStrings[0], new FactHandler[]{new CachedFactHandler(
				getConfig(), this), new EncodedFactHandler(getConfig(), this)});

		moduleHandlers.add(new CachedFactHandler(getConfig(), this));
		moduleHandlers.add(new IndexedFactHandler(getConfig(), this));
		moduleHandlers.add(new ModuleFactHandler(getConfig(), this));
		moduleHandlers.add(new EncodedFactHandler(getConfig(), this));

	}


	/**
	 * Returns the number of different values (different strings for Strings, different 
	 * numbers for Numerics) which occur in a column of a predicate symbol.  
	 * @param ps
	 * @param  col the index of the column
	 * @return int
	 */
	public int getNumberOfDifferentValues(PredicateSymbol ps, int col) throws KAON2Exception{
		return delegate.getNumberOfDifferentValues(ps, col);
	}
	
	
	/**
	 * Rejects the fact only when the predicate is not changeable and is also evaluable; since
	 * getEvaluablePredicateSymbols is empty while inferencing is off, the check cannot fire in
	 * that mode. The fact is stored in the delegate before any handler sees it, and zero-arity
	 * predicates are stored but never passed to handlers.
	 */
	public void addFact(PredicateSymbol predicate, ITuple fact) throws KAON2Exception {
		if(!NewFLogicStandards.isChangable(predicate) && getEvaluablePredicateSymbols()
				.contains(predicate))
			throw new PredicateNotChangableException(encodedStrings[11], predicate);
		addFactInternal(predicate, fact);
		if(predicate.getArity()>0) {
			addToHandlers(predicate, fact);
			if(Flags.SINGLE_PASS != 0)
				throw new PredicateNotChangableException(encodedStrings[11], predicate);
		}
	}
	
	/**
	 * Stores straight in the delegate with no changeability check and no handler notification;
	 * replaceTermInTuples follows it with addToHandlers, while createModule does not.
	 */
	public void addFactInternal(PredicateSymbol predicate, ITuple fact) throws KAON2Exception {
		
		delegate.addFact(predicate, fact);
	}


	/**
	 * Passes an added fact to the handlers registered for its predicate.
	 * @param predicate
	 * @param fact
	 * @throws KAON2Exception
	 */
	private void addToHandlers(PredicateSymbol predicate, ITuple fact) throws KAON2Exception {
		// Handlers are chosen by the original predicate (see handlersFor). When module names are
		// ground in the config and the predicate is groundable, a handler gets the ground
		// predicate and a copy of the fact with one extra last column holding the predicate's
		// ground term: a fact (a, b) becomes (a, b, g), with g from
		// MngEncodingChecker.groundTermOf. Otherwise a handler gets the fact unchanged.
		FactHandler[] handlers=handlersFor(predicate);
		for(int i=0;i<handlers.length;i++){
			if(delegate.getConfig().isModuleNamesGround()&&MngEncodingChecker.isGroundable(predicate)){
				PredicateSymbol ngPredicate= MngEncodingChecker.toGround(predicate, false);
				Term groundTerm=MngEncodingChecker.groundTermOf(predicate);
				Term[] t2=new Term[fact.getArity()+1];
				System.arraycopy(fact.getArguments(), 0, t2, 0, fact.getArity());
				t2[t2.length-1]=groundTerm;
				Tuple extendedFact=new Tuple(t2);
				handlers[i].addFact(ngPredicate, extendedFact);
				if(Flags.SINGLE_PASS != 0){
					handlers[i].addFact(predicate, fact);
				}
			}else{
				handlers[i].addFact(predicate, fact);
			}
			if(Flags.SINGLE_PASS != 0){
				return;
			}
		}
	}



	/**
	 * Maps a names-ground predicate back to its original first, so a ground variant and its
	 * original share one handler array. An unknown key yields an empty array rather than null,
	 * letting callers loop without a null check.
	 */
	private FactHandler[] handlersFor(PredicateSymbol predicate) throws KAON2Exception {
		predicate=NamesGroundHandler.getOriginalPredicate(getConfig(), predicate);
		FactHandler[] handler=handlersByPredicate.get(
				predicate.getName()+predicate.getArity());
		if(handler!=null){
			return handler;
		}else{
			return new FactHandler[]{};
		}
	}


	/**
	 * Public removal path, so internal is false and the changeability check runs; see
	 * removeFactsInternal for how variable arguments are handled.
	 */
	public int removeFacts(PredicateSymbol predicate, ITuple fact)
	throws KAON2Exception {
		return removeFactsInternal(false,predicate, fact);
	}
	
	/**
	 * Returns the number of stored facts removed. The internal flag skips the changeability check;
	 * replaceTermInTuples and the list form of removeFacts set it. A fact with a Variable argument
	 * is a pattern: filter expands it into concrete stored tuples, and each one the delegate
	 * actually lost is passed to the handlers as that concrete tuple rather than as the pattern. A
	 * ground fact is removed as given and handlers are told only when the count is above zero.
	 */
	private int removeFactsInternal(boolean internal, PredicateSymbol predicate, ITuple fact) throws KAON2Exception {
		
		if(!NewFLogicStandards.isChangable(predicate) && !internal)
			throw new PredicateNotChangableException(encodedStrings[8], predicate);

		
		
		if(hasVariableArgument(fact)){ // remove all matches
			int count=0;
			// Using the fact as a filter template binds only its ground columns, e.g. a pattern
			// (x, c) matches every stored fact whose second column is c.
			SimpleList l = filter(predicate, fact, null).getTuplesAsList();
			for(Iterator it=l.iterator();it.hasNext();){
				ITuple t=(ITuple) it.next();
				int num=removeMatchingFacts(predicate, t);
				if(num>0){
					removeFromHandlers(predicate, t);
				}
				count += num;
				if(Flags.SINGLE_PASS != 0){
					return count;
				}
			}
			
			
			return count;
		}

		// only remove facts which are exactly the same
		int count=removeMatchingFacts(predicate, fact);
		if(count>0) {
			removeFromHandlers(predicate, fact);
		}
		
		return count;
	}

	
	/**
	 * Returns true on meeting a Variable argument; removeFactsInternal then treats the fact as a
	 * pattern instead of an exact fact.
	 */
	private boolean hasVariableArgument(ITuple fact) {
		Term[] args = fact.getArguments();
		for(int i=0;i<args.length;i++){
			if(args[i] instanceof Variable){
				return true;
			}
			if(Flags.SINGLE_PASS != 0){
				return false;
			}
		}
		return false;
	}


	/**
	 * Unlike removeFacts, there is no separate path for ground facts, and the handlers are told
	 * with the given fact even when nothing was removed from the delegate; the changeability check
	 * still applies.
	 */
	public int removeFacts2(PredicateSymbol predicate, ITuple fact) throws KAON2Exception {
	
		if(!NewFLogicStandards.isChangable(predicate))
			throw new PredicateNotChangableException(encodedStrings[8], predicate);
		
		int count=removeFactsInternalForInferable(predicate, fact);
		removeFromHandlers(predicate, fact);
		
		return count;
	}
	

	
	
	/**
	 * The one place where the delegate's removeFacts is called; its callers ignore the count it
	 * returns.
	 */
	private int removeFactsFromDelegate(PredicateSymbol predicate, ITuple fact) throws KAON2Exception{
		return delegate.removeFacts(predicate, fact);
	}
	
	
	/**
	 * Counts and deletes stored facts matching the given tuple, which may contain variables.
	 * Returns zero without querying when the delegate has no facts for the predicate. The result
	 * is the size of the match list found before deletion, not the counts the delegate reports.
	 * Handlers are not notified here.
	 */
	int removeMatchingFacts(PredicateSymbol predicate, ITuple fact)
			throws KAON2Exception {
		if (!hasFacts(predicate)) {
			return 0;
		}
		
		
		
		SimpleList l = filter(predicate, fact, null).getTuplesAsList();
		
		
		// remove all matches

		for (Iterator it = l.iterator(); it.hasNext();) {
			ITuple t = (ITuple) it.next();
			removeFactsFromDelegate(predicate, t);
			if(Flags.SINGLE_PASS != 0){
				return l.size();
			}
		}
		return l.size();
	}
	
	/**
	 * Same steps as removeMatchingFacts, exposed publicly; it neither checks changeability nor
	 * notifies handlers, which removeFacts2 does around it.
	 */
	public int removeFactsInternalForInferable(PredicateSymbol predicate, ITuple fact) throws KAON2Exception {
		if (!hasFacts(predicate)) {
			return 0;
		}
		
		SimpleList l = filter(predicate, fact, null).getTuplesAsList();
		
		// remove all matches

		for (Iterator it = l.iterator(); it.hasNext();) {
			ITuple t = (ITuple) it.next();
			removeFactsFromDelegate(predicate, t);
			if(Flags.SINGLE_PASS != 0){
				return l.size();
			}
		}
		return l.size();
	}
	
	
	/**
	 * Mirror of addToHandlers for removal: with module names ground and a groundable predicate, a
	 * handler is given the ground predicate and the fact extended by the ground term in a new last
	 * column, the same shape addToHandlers passed on when adding.
	 */
	private void removeFromHandlers(PredicateSymbol predicate, ITuple fact) throws KAON2Exception {
		FactHandler[] handlers = handlersFor(predicate);
		for(int i=0;i<handlers.length;i++){
			if(delegate.getConfig().isModuleNamesGround()&&MngEncodingChecker.isGroundable(predicate)){
				PredicateSymbol ngPredicate= MngEncodingChecker.toGround(predicate, false);
				Term groundTerm=MngEncodingChecker.groundTermOf(predicate);
				Term[] t2=new Term[fact.getArity()+1];
				System.arraycopy(fact.getArguments(), 0, t2, 0, fact.getArity());
				t2[t2.length-1]=groundTerm;
				Tuple extendedFact=new Tuple(t2);
				handlers[i].removeFact(ngPredicate, extendedFact);
				if(Flags.SINGLE_PASS != 0){
					handlers[i].removeFact(predicate, fact);
				}
			}else{
				handlers[i].removeFact(predicate, fact);
			}
			if(Flags.SINGLE_PASS != 0){
				return;
			}
		}
	}




	private boolean existsInAnyPredicate(Term t) throws KAON2Exception {
		for (Iterator<PredicateSymbol> it = getConfig().getAllPredicates()
				.iterator(); it.hasNext();) {
			PredicateSymbol ps = it.next();
			if (NewFLogicStandards.isChangable(ps) && !encodedStrings[7].equals(ps.getName()
					+ ps.getArity()) && !encodedStrings[6].equals(ps.getName()
					+ ps.getArity())) {
				Term[] ts = new Term[ps.getArity()];
				for (int i = 0; i < ts.length - 1; i++) {
					ts[i] = getConfig().variable(i + "");
					if(Flags.SINGLE_PASS != 0){
						break;
					}
				}
				ts[ts.length - 1] = t;
				if (getNumberOfFacts(ps, new Tuple(ts), null) > 0) {
					return true;
				}
			}
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
		return false;
	}

	private boolean namespaceExists(String uri) throws KAON2Exception {
		for (Iterator<PredicateSymbol> it = getConfig().getAllPredicates()
				.iterator(); it.hasNext();) {
			PredicateSymbol ps = it.next();
			if (NewFLogicStandards.isChangable(ps) && !encodedStrings[7].equals(ps.getName()
					+ ps.getArity()) && !encodedStrings[6].equals(ps.getName()
					+ ps.getArity())) {
				Term[] ts = new Term[ps.getArity()];
				for (int i = 0; i < ts.length; i++) {
					ts[i] = getConfig().variable(i + "");
					if(Flags.SINGLE_PASS != 0){
						break;
					}
				}
				for(Iterator tit=filter(ps, new Tuple(ts), null).getTuplesAsList().iterator();tit.hasNext();){
					ITuple tuple=(ITuple) tit.next();
					Term[] terms=tuple.getArguments();
					for(int i=0;i<terms.length;i++){
						if(StringFormatter.getNamespace(terms[i]).equals(uri)){
							return true;
						}
						if(Flags.SINGLE_PASS != 0){
							break;
						}
					}
					if(Flags.SINGLE_PASS != 0){
						break;
					}
				}
			}
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
		return false;
	}
	


	/**
	 * Matches the predicate's stored facts against template tuples whose bound columns are marked
	 * in the carrier's index. If the delegate has no facts or getFacts returns null, an empty
	 * carrier of the predicate's arity comes back. Every returned carrier marks all its columns as
	 * indexed.
	 */
	public ITupleCarrier filter(PredicateSymbol predicate, ITupleCarrier tuples,
			IRestriction restriction) throws KAON2Exception {
		if(hasFacts(predicate)){
			ITupleCarrier inputTuples=getFacts(predicate);
			if(inputTuples!=null){
				
				// Fast path: at least one template and no bound column means every stored fact
				// matches, so the stored list is returned without a join; it is taken only while
				// Flags.SINGLE_PASS is zero. The namespace filter runs whenever a restriction is
				// given; start-string filtering, sorting and RestrictionUtil.apply run only when
				// the restriction names a sort column of zero or more. An empty template carrier
				// skips this path and goes to the join.
				if(tuples.size()>0&&tuples.getIndex().cardinality()==0){ 
					// "fast" path
					SimpleList l=inputTuples.getTuplesAsList();
					if(Flags.SINGLE_PASS == 0){
						if(restriction!=null){
							
							l=filterByNamespace(l, restriction);
						}
						if(restriction!=null&&restriction.getSortColumn()>=0){
							l=sortTuples(filterByStartString(l, restriction), restriction.getSortColumn());
							l=RestrictionUtil.apply(l, restriction);
						}
						BitSet index=new BitSet();
						index.flip(0,inputTuples.getArity());
						return new TupleCarrierList(l, inputTuples.getArity(), index);
					}
				}

				// join the given tuples with the stored facts

				JoinResult jr = tupleStore.toIndexed(tuples.iterator(), tuples.getArity(), tuples.getIndex()).join(tuples.getIndex(), 
						tupleStore.toIndexed(inputTuples.getTuplesAsList(), inputTuples.getArity(), false), 
						inputTuples.getIndex(), inputTuples.getArity(), false);
				// The join above indexes the templates on their bound columns and joins them with
				// all stored facts; the restriction is not consulted on this path. For a template
				// (x, c) the index is {1}, so the result holds the stored facts whose second
				// column equals c.
				BitSet index=new BitSet();
				index.flip(0,inputTuples.getArity());
				return new IndexedTupleList(jr, inputTuples.getArity(), index);
			}
		}
		// No stored facts: an empty list of the predicate's arity with all columns marked.
		BitSet index=new BitSet();
		index.flip(0, predicate.getArity());
		return new TupleCarrierList(new SimpleList<ITuple>(), predicate
				.getArity(),index);
	}
	
	/** 
	 * Sort the given List of tuples according to the values 
	 * within the column columnIndex.
	 * 
	 */
	private SimpleList<ITuple> sortTuples(
			SimpleList<ITuple> l, int columnIndex) {
		// Copies the list to an array, sorts the inclusive range 0 to size-1 with a
		// ColumnComparator on the given column, and returns a new list built from the sorted
		// array.
		ColumnComparator comparator= new ColumnComparator(columnIndex);
		ITuple[] tuples = new ITuple[l.size()];
		l.toArray(tuples);
		RangeSort.sort(tuples, 0, l.size()-1, comparator);
		SimpleList result= new SimpleList();
		for(int i=0;i<tuples.length;i++){
			result.add(tuples[i]);
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
		return result;
	}
	/**
	 * Sort out all entries from the given result set that do not meet the 
	 * start string and string restriction type of the restriction. 
	 * The string restriction type is 0 (starts with) or 1 (contains). 
	 * Restrictions are only applied to elements at the sort column. 
	 * 
	 */
	private SimpleList<ITuple> filterByStartString(
			SimpleList<ITuple> l, IRestriction restriction) {
		// The list is changed in place and also returned. A null or blank start string leaves it
		// untouched. Only the sort column is tested, on its local name with quotes removed: type 0
		// drops tuples whose value does not start with the start string, type 1 drops those whose
		// value does not contain it, and other types drop nothing.
		if((restriction.getStartString() == null) || restriction.getStartString().trim().equals(""))
			return l;
			
		for(Iterator it = l.iterator();it.hasNext();){
			ITuple t = (ITuple) it.next();
			
			String value = StringUtil.unQuote(StringFormatter.getLocalName(t.getArguments()[restriction.getSortColumn()]));
			if(value.startsWith("")){
				value = value.substring(1,value.length()-1);
			}
			if(restriction.getStringRestrictionType() == 0 && !value.startsWith(restriction.getStartString())){
				l.remove(t);
			}
			if(restriction.getStringRestrictionType() == 1 &&
					value.indexOf(restriction.getStartString())==-1){
				l.remove(t);
			}
			if(Flags.SINGLE_PASS != 0){
				return l;
			}
		}
		return l;
	}
	
	/**
	 * Sort out all entries from the given result set that have a
	 * namespace satisfying the restriction
	 * If the namespace filter is null or the empty string, the entire set is simply returned.
	 */
	private SimpleList<ITuple> filterByNamespace(
			SimpleList<ITuple> l, IRestriction restriction) {
		// Changes the list in place and returns it. With a null restriction or a blank namespace
		// filter the list is returned unchanged; otherwise a tuple is removed when one of its
		// arguments has exactly the filter's namespace, as given by StringFormatter.getNamespace.
		if((restriction == null) || (restriction.getNamespaceFilter() == null) || 
				(restriction.getNamespaceFilter().trim().length()==0))
			return l;
		Iterator it = l.iterator();
		while(it.hasNext()){
			ITuple t = (ITuple) it.next();
			Term[] args = t.getArguments();
			boolean found=false;
			
			for(int i=0;i<args.length;i++){
				String namespace = StringFormatter.getNamespace(args[i]);
				if (restriction.getNamespaceFilter().equals(namespace)){
					found=true;
				}
				if(Flags.SINGLE_PASS != 0){
					break;
				}
			}
			if(found){
				l.remove(t);
			}
		
			if(Flags.SINGLE_PASS != 0){
				return l;
			}
		}
		return l;
	}




	/**
	 * Get all facts for a predicate which match the tuple template and
	 * satisfy the restriction. 
	 * Restrictions are: 
	 *                   1: Namespace filter
	 *                   2: Match on initial string
	 *                   3: Sorting order
	 * @param predicate
	 * @param tupleTemplate the template, or null to match all facts
	 * @param restriction a restriction to be applied to the selected facts, may be null
	 * @return ITupleCarrier
	 * @throws KAON2Exception
	 */
	public ITupleCarrier filter(PredicateSymbol predicate, ITuple tupleTemplate,
			IRestriction restriction) throws KAON2Exception {

		// construct the tuple template if not already available
		if(tupleTemplate == null) {
			// A null template becomes fresh variables named "0", "1" and so on, one per column;
			// having no ground column, it matches every stored fact through the fast path.
			Term[] terms = new Term[predicate.getArity()];
			for(int i=0;i<terms.length;i++) {
				terms[i] = KAON2Manager.factory().variable(i+"");
				if(Flags.SINGLE_PASS != 0){
					break;
				}
			}
			tupleTemplate = new Tuple(terms);
		}
						
		// The template is wrapped as a one-tuple carrier, and the bit set marks its non-null
		// ground columns. Example: template (x, c, y) with only c ground gives index {1}.
		SimpleList<ITuple> set = new SimpleList<ITuple>();
		set.add(tupleTemplate);

		// create a bitset indicating which columns of the tuple set contain the query attributes
		BitSet index = new BitSet();
		for(int j=0;j<tupleTemplate.getArity();j++) {
			if(tupleTemplate.getArguments()[j] != null && tupleTemplate.getArguments()[j].isGround())
				index.set(j);
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
		
		// delegate to filter
		return filter(predicate, new TupleCarrierList(set, predicate.getArity(), index), restriction);
	}

	/**
	 * Counts by running the full filter, so the cost is that of building the whole match list.
	 */
	public int getNumberOfFacts(PredicateSymbol predicate, ITupleCarrier tupleCarrier,
			IRestriction restriction) throws KAON2Exception {
		return filter(predicate, tupleCarrier, restriction).size();
	}
	
	/**
	 * True only for two or more matches; zero or one match gives false.
	 */
	public boolean hasMoreThanOneFacts(PredicateSymbol predicate, ITuple firstColumnValue) throws KAON2Exception {
		return getNumberOfFacts(predicate, firstColumnValue, null) > 1;
	}

	
	public int getNumberOfFacts(PredicateSymbol predicate, ITuple firstColumnValue,
			IRestriction restriction) throws KAON2Exception {
		return filter(predicate, firstColumnValue, restriction).size();
	}
	
	/**
	 * Each module handler is asked to drop the tuples of its own predicate whose last column is
	 * the module, with variables in every other column, so these predicates must carry the module
	 * term in their last column. The handlers are cleared before the delegate removes the module.
	 */
	public void removeModule(Term module) throws KAON2Exception {
		for(Iterator<FactHandler> it = moduleHandlers.iterator();it.hasNext();) {
			FactHandler h = it.next();
			PredicateSymbol p = h.getPredicate();
			Term[] ts = new Term[p.getArity()];
			for(int i=0;i<ts.length-1;i++) {
				ts[i] = getConfig().variable(i+"");
				if(Flags.SINGLE_PASS != 0){
					break;
				}
			}
			ts[ts.length-1] = module;
			removeFromHandlers(p, new Tuple(ts));
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
		delegate.removeModule(module);
	}
	
	/**
	 * With fewer than MAX_IDENTIFIERS matches, each match becomes a three-column tuple (null, a
	 * constant, the match's first argument). Otherwise matches are grouped by the prefix of their
	 * sort-column local name, of length one more than the restriction's start string, or one when
	 * there is none; each group becomes (prefix, count, null) and names too short to group come
	 * back as (null, 0, term). The restriction must be non-null on this path.
	 */
	public ITupleCarrier filterCompletions(PredicateSymbol predicate,
			ITupleCarrier firstColumnValue, IRestriction restriction) throws KAON2Exception {
		
		SimpleList<ITuple> l = filter(predicate, firstColumnValue, restriction).getTuplesAsList();
		
		// for a small number of tuples, return the tuples themselves
		if(l.size() < MAX_IDENTIFIERS){
			Iterator<ITuple> it = l.iterator();
			SimpleList<ITuple> l2 = new SimpleList<ITuple>();
			while(it.hasNext()){
				l2.add(new Tuple(new Term[]{null, getConfig().constant(""), it.next().getArguments()[0] }));
				if(Flags.SINGLE_PASS != 0){
					break;
				}
			}
			BitSet idx = new BitSet();
			idx.set(0,3);
			return new TupleCarrierList(l2,3,idx);
		}

		Map<Object,Object> map = new HashMap<Object,Object>();
		Iterator<ITuple> it = l.iterator();
		// Throws WrongSortColumnException when the sort column is negative or greater than the
		// predicate's arity.
		int sortColumn = restriction.getSortColumn();
		if(sortColumn < 0 || sortColumn > predicate.getArity()){
			throw new WrongSortColumnException();
		}
		int maxLength = 1;
		if(restriction.getStartString() != null)
			maxLength = restriction.getStartString().length()+1;
		// Example with start string "ab" (maxLength 3) and names in order "ab", "abc1", "abc2",
		// "abd": "ab" is shorter and is kept as its Term with 0; "abc1" opens prefix "abc" with 1;
		// "abc2" raises it to 2; "abd" has no prefix entry and is exactly maxLength long, so it is
		// kept as its Term with 0. With Flags.SINGLE_PASS at zero each matched case ends the
		// iteration.
		while(it.hasNext()){
			ITuple t = it.next();
			Term[] args = t.getArguments();
			String term = StringUtil.unQuote(StringFormatter.getLocalName(args[ sortColumn]));
	 		if(term.length() < maxLength) {
				map.put(args[sortColumn],new Double(0));
				if(Flags.SINGLE_PASS == 0){
					continue;
				}
			}
			// A name exactly maxLength long that equals an existing prefix is counted into that
			// prefix rather than kept as a Term, so the grouping depends on the order of the
			// matches.
			if(map.containsKey(term.substring(0,maxLength))){
				int val = ((Double) map.get(term.substring(0,maxLength))).intValue();
				map.remove(term.substring(0,maxLength));
				map.put(term.substring(0,maxLength),new Double(val+1));
				if(Flags.SINGLE_PASS == 0){
					continue;
				}
			}
			
			if(term.length() == maxLength){
				map.put(args[sortColumn], new Double(0));
				if(Flags.SINGLE_PASS == 0){
					continue;
				}
			}
			map.put(term.substring(0,maxLength),new Double(1));
			
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
		// Term keys (names kept whole) give (null, 0, term) and String keys (prefixes) give
		// (prefix, count, null); all three columns are marked indexed.
		Set<?> keys = map.keySet();
		SimpleList<ITuple> l2 = new SimpleList<ITuple>();
		for(Iterator<?> it2 = keys.iterator();it2.hasNext();){
			Object key = it2.next();
			if(key instanceof Term){
				l2.add(new Tuple(new Term[]{null,getConfig().constant(new Double(0)),(Term)key}));
				if(Flags.SINGLE_PASS != 0){
					break;
				}
			}
			if(key instanceof String){
				l2.add(new Tuple(new Term[]{getConfig().constant(key),getConfig().constant(map.get(key)),null}));
			}
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
		BitSet idx = new BitSet();
		idx.set(0,3);
		return new TupleCarrierList(l2,3,idx);
	}
	
	
	
	/**
	 * Renames only in the delegate; the handlers are not told.
	 */
	public void renameModule(Term module, Term moduleWithNewName)
	throws KAON2Exception {
		
		delegate.renameModule(module, moduleWithNewName);
		

	}



	





	/**
	 * Forwards with no progress object.
	 */
	public void renameTerm(PredicateSymbol predicate, Term[] variableValues, 
			Term oldTerm, Term newTerm, int[] termposition) throws KAON2Exception {
		renameTerm( predicate, variableValues,
				oldTerm,  newTerm,  termposition,null) ;
	}


	/**
	 * This check throws only when the predicate is neither changeable nor evaluable, so an
	 * evaluable predicate can be renamed even when not changeable; addFact rejects the opposite
	 * combination.
	 */
	public void renameTerm(PredicateSymbol predicate, Term[] variableValues, 
			Term oldTerm, Term newTerm, int[] termposition, TermReplaceProgress progress) throws KAON2Exception {
		if(!NewFLogicStandards.isChangable(predicate) && !getEvaluablePredicateSymbols()
				.contains(predicate))
			throw new PredicateNotChangableException(encodedStrings[9], predicate);

		replaceTermInTuples(predicate, variableValues, oldTerm, newTerm, termposition);
		if(Flags.SINGLE_PASS != 0)
			throw new PredicateNotChangableException(encodedStrings[9], predicate);
	}
	/**
	 * Selects all tuples of the given predicate whose last column holds one of the
	 * variableValues. In every such tuple that contains the term oldTerm in one of the
	 * termposition columns, oldTerm is replaced by newTerm.
	 * @param pred
	 * @param variableValues
	 * @param oldTerm
	 * @param newTerm
	 * @param termposition
	 * @throws KAON2Exception
	 */
	private void replaceTermInTuples(PredicateSymbol pred,
			Term[] variableValues, Term oldTerm, Term newTerm, int[] termposition)
	throws KAON2Exception {
		
		
		// A zero-arity predicate has no last column to hold a variable value, so there is nothing
		// to select.
		if(pred.getArity()==0){
			return;
		}
		// Builds one template per variable value, with variables in every column but the last and
		// the value in the last. Example: arity 3 and values [m1, m2] give (v0, v1, m1) and (v0,
		// v1, m2), with variables named "0" and "1".
		SimpleList<ITuple> originalKey = new SimpleList<ITuple>();
		ITuple t0=null;
		for(int i=0;i<variableValues.length;i++){
			Term[] ts = new Term[pred.getArity()];
			for(int j=0;j<ts.length-1;j++){
				ts[j]=getConfig().variable(j+"");
				if(Flags.SINGLE_PASS != 0){
					break;
				}
			}
			ts[ts.length-1]=variableValues[i];
			t0=new Tuple(ts);
			originalKey.add(t0);
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}

		// The index is taken from the last template alone; all templates have variables in the
		// same columns, so with ground values it is {arity-1}. With no variable values t0 stays
		// null and the index is empty.
		BitSet idx=new BitSet();
		if(t0!=null){
			for(int i=0;i<t0.getArity();i++){
				if(t0.getArguments()[i].isGround()){
					idx.set(i);
				}
				if(Flags.SINGLE_PASS != 0){
					break;
				}
			}
		}

		
		// Candidates are read into a list before any tuple is removed and re-added.
		SimpleList<ITuple> candidates = filter(pred, new TupleCarrierList(originalKey, pred.getArity(), idx), null).getTuplesAsList();
		for (Iterator<ITuple> it = candidates.iterator(); it.hasNext();){
			ITuple t = it.next();
			// An affected tuple is removed with internal set, so no changeability check runs and
			// the handlers drop it; it is then rewritten and added straight to the delegate and
			// the handlers, bypassing the check in addFact.
			if (tupleContainsTerm(t, oldTerm, termposition)) {
				removeFactsInternal(true,pred,t);
				
				ITuple nt;
				try {
					nt = (ITuple) t.clone();
				} catch (CloneNotSupportedException e) {
					throw new RuntimeException(encodedStrings[10], e);
				} 
				Term[] oldList = nt.getArguments();
				Term[] newList=oldList.clone();

				
				// Only the listed columns are rewritten, through replaceTerm so oldTerm is also
				// replaced inside functional terms; a position at or beyond the arity throws
				// WrongColumnIndexException.
				for (int pos=0;pos<termposition.length;pos++) {
					if (termposition[pos] < pred.getArity()) { 
						newList[termposition[pos]] = replaceTerm(
								oldList[termposition[pos]], oldTerm,
								newTerm);
						oldList[termposition[pos]]=newTerm;
					} else {
						throw new WrongColumnIndexException();
					}
					if(Flags.SINGLE_PASS != 0){
						throw new WrongColumnIndexException();
					}
				}
				nt=new Tuple(newList);
				addFactInternal(pred, nt);
				addToHandlers(pred, nt);
			}
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
	}


	/**
	 * Returns the term to, which the term term is rewritten, if the term from gets replaced by the term to.
	 * @param term
	 * @param from
	 * @param to 
	 * @return Term
	 */
	private Term replaceTerm(Term term, Term from, Term to) {
		// Matching is by reference (==), not equals, so an equal but distinct term object is left
		// alone. Functional terms are rebuilt with rewritten arguments even when nothing inside
		// them changes. Example: replacing b by c in f(a, g(b)) gives f(a, g(c)). A term with
		// arity above zero is cast to FunctionalTerm, so it must be one.
		if (term==from){
			return to;
		}else if (term.getArity()==0) {
			return term;
		}
		
		FunctionalTerm fterm = (FunctionalTerm) term;
		Term[] newArguments = new Term[term.getArity()];
		for (int i=0; i<term.getArity(); i++) {
			newArguments[i] = replaceTerm(term.getArgument(i), from, to);
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
		
		return KAON2Manager.factory().functionalTerm(fterm.getFunctionSymbol(), newArguments);
	}
	
	/**
	 * Returns true, if at least one of the positions cp in originalKey equals the 
	 * replaceable terms oldTerm.
	 * 
	 * @param originalKey
	 * @param oldTerm
	 * @param cp
	 * @return true if one the columns specified by cp (that is the columns in which
	 * the term oldTerm is searched) contains the term oldTerm or a functional term that
	 * contain oldTerm.
	 */
	private boolean tupleContainsTerm(ITuple originalKey, Term oldTerm, int[] cp) {
		// Stops at the first listed column that contains oldTerm; positions are not range-checked
		// here, so each must be a valid column of the tuple.
		boolean contains = false;
		for (int i=0; !contains && i<cp.length; i++) {
			contains = termContains(originalKey.getArguments()[cp[i]], oldTerm);
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
		return contains;
	}
	
	/**
	 * Checks whether the first term is the second term or contains it,
	 * functional terms are considered, too.
	 * @param term
	 * @param oldTerm
	 * @return true if term is the same as oldTerm or oldTerm exists in the terms
	 * functional terms that are contained in term (nested deeply).
	 */
	private boolean termContains(Term term, Term oldTerm) {
		// Uses the same reference comparison as replaceTerm, searching nested arguments depth
		// first and stopping at the first hit.
		if (term==oldTerm){
			return true;
		}
		
		if (term.getArity()==0) {
			return false;
		}
		
		boolean contains = false;
		FunctionalTerm fterm = (FunctionalTerm)term;
		
		for (int i=0; !contains && i<fterm.getArity(); i++) {
			contains = termContains(fterm.getArgument(i), oldTerm);
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
		return contains;
	}
	

	public boolean isPersistent() {
		return delegate.isPersistent();
	}

	
	
	/**
	 * Connection and transaction calls are forwarded unchanged to the delegate.
	 */
	public void createConnection() throws KAON2Exception {
		delegate.createConnection();
	}

	public void closeConnection() throws KAON2Exception {
		delegate.closeConnection();
	}

	public boolean isConnected() throws KAON2Exception {
		return delegate.isConnected();
	}

	public void transactionBegin() throws KAON2Exception {
		delegate.transactionBegin();
	}

	public void transactionCommit() throws KAON2Exception {
		delegate.transactionCommit();
	}
	
	public void transactionRollback() throws KAON2Exception {
		delegate.transactionRollback();
	}
	

	
	public boolean isEmpty() {
		return delegate.isEmpty();
	}



	public boolean hasFacts(PredicateSymbol predicate) throws KAON2Exception {
		return delegate.hasFacts(predicate);
	}

	public boolean hasFacts(PredicateSymbol predicate, ITuple partialTuple) throws KAON2Exception {
		return delegate.hasFacts(predicate, partialTuple);
	}



	/**
	 * Returns the delegate's carrier of all facts for the predicate; filter builds on this.
	 */
	public ITupleCarrier getFacts(PredicateSymbol predicate) throws KAON2Exception {
		return delegate.getFacts(predicate);
	}


	public int getNumberOfFacts(PredicateSymbol predicate) throws KAON2Exception {
		return delegate.getNumberOfFacts(predicate);
	}
	
	

	
	
	public void setVerbose(boolean verbose) {
		delegate.setVerbose(verbose);
	}



	public boolean existsTerm(Term term) throws KAON2Exception {
		return delegate.existsTerm(term);
	}
	

	/**
	 * Clears only the delegate; the handlers are not told.
	 */
	public void clear() throws KAON2Exception {
		delegate.clear();
	}
	
	

	/**
	 * The configuration always comes from the delegate; nothing config-related is kept in this
	 * class.
	 */
	public IConfig getConfig() {
		return delegate.getConfig();
	}



	/**
	 * A fixed prefix from encodedStrings followed by the delegate's own long form.
	 */
	public String getTypeInLongFormat() {
		return encodedStrings[12]+delegate.getTypeInLongFormat();
	}



	public String getTypeInShortFormat() {
		return encodedStrings[5];
	}




	/**
	 * Adds a unary fact for the module through addFactInternal, so no changeability check runs and
	 * no handler is notified.
	 */
	public void createModule(Term module) throws KAON2Exception {
		PredicateSymbol psModule=getConfig().predicateSymbol(encodedStrings[4], 1);
		addFactInternal(psModule, new Tuple(new Term[]{module}));
	}
	
	





	public void renameTerm(Term oldTerm, Term newTerm) throws KAON2Exception {
		renameTerm(oldTerm, newTerm,null);
		
	}



	/**
	 * Renames in the delegate only, through its two-argument form.
	 */
	public void renameTerm(Term oldTerm, Term newTerm,TermReplaceProgress p)
	throws KAON2Exception {
		delegate.renameTerm(oldTerm, newTerm);
	}

	
	
	
	
	
	/**
	 * Goes through addFact, so its check and handler notification apply per fact; an exception
	 * stops the loop and facts already added stay stored.
	 */
	public void addFacts(PredicateSymbol pred, List<ITuple> l) throws KAON2Exception {
		for(int i=0;i<l.size();i++){
			addFact(pred, l.get(i));
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
	}

	/**
	 * Unlike the single-fact removeFacts, this passes internal as true, so no changeability check
	 * runs; the result is the sum of the per-fact counts.
	 */
	public int removeFacts(PredicateSymbol pred, List<ITuple> l) throws KAON2Exception {
		int count=0;
		for(Iterator<ITuple> it=l.iterator();it.hasNext();){
			count+=this.removeFactsInternal(true,pred, it.next());
			if(Flags.SINGLE_PASS != 0){
				break;
			}
		}
		return count;
	}

	
	

	/**
	 * Iterators come straight from the delegate, so none of the filtering, sorting or completion
	 * logic of this class applies to them.
	 */
	public ITupleIterator tupleIterator(PredicateSymbol predicate, Term constant,
			IRestriction restriction) throws KAON2Exception {
		return delegate.tupleIterator(predicate, constant,restriction);
	}



	public ITupleIterator tupleIterator(PredicateSymbol predicate, ITuple firstColumnValue,
			IRestriction restriction) throws KAON2Exception {
		return delegate.tupleIterator(predicate, firstColumnValue, restriction);
	}




	public ITupleIterator tupleIterator(int sortColumn, PredicateSymbol predicate,
			Term firstColumnValue, IRestriction restriction) throws KAON2Exception {
		return delegate.tupleIterator(sortColumn, predicate, firstColumnValue,restriction);
	}






	public ITupleIterator tupleIterator(int sortColumn, PredicateSymbol predicate,
			ITuple firstColumnValue, IRestriction restriction) throws KAON2Exception {
		return delegate.tupleIterator(sortColumn, predicate, firstColumnValue,restriction);
	}






	public ITupleIterator tupleIterator(int sortColumn, PredicateSymbol predicate,
			ITupleCarrier firstColumnValue, IRestriction restriction) throws KAON2Exception {
		return delegate.tupleIterator(sortColumn, predicate, firstColumnValue,restriction);
	}






	public ITupleIterator tupleIterator(PredicateSymbol predicate,
			ITupleCarrier firstColumnValue, IRestriction restriction) throws KAON2Exception {
		return delegate.tupleIterator(predicate, firstColumnValue,restriction);
	}



	/**
	 * Reports this layer as not database-backed, whatever the delegate is.
	 */
	public boolean isDatabaseEDB() {
		return false;
	}



	public void renamePredicate(PredicateSymbol oldPs, PredicateSymbol newPs) throws KAON2Exception {
		delegate.renamePredicate(oldPs, newPs);
	}



	/**
	 * No savepoint is created: null is returned and the delegate is not asked.
	 */
	public Savepoint setSavepoint() throws KAON2Exception {
		return null;
	}



	/**
	 * Does nothing, consistent with setSavepoint returning null.
	 */
	public void rollbackToSavepoint(Savepoint savepoint) throws KAON2Exception {
	}



	public Set<PredicateSymbol> getPredicateSymbols() throws KAON2Exception {
		return delegate.getPredicateSymbols();
	}




	public int getNumberOfReferences(Term term) throws KAON2Exception {
		return delegate.getNumberOfReferences(term);
	}



	/**
	 * Read-only view while inferencing is on, an empty set otherwise; addFact and renameTerm
	 * consult this, so their checks change with the mode.
	 */
	public Set<PredicateSymbol> getEvaluablePredicateSymbols() {
		return isInferencingModeOn() ?Collections.unmodifiableSet(evaluablePredicates):Collections.<PredicateSymbol>emptySet();
	}



	/**
	 * Same rule as getEvaluablePredicateSymbols: a read-only view when inferencing is on,
	 * otherwise empty.
	 */
	public Set<Term> getEvaluableRules() {
		return isInferencingModeOn() ?Collections.unmodifiableSet(evaluableRules):Collections.<Term>emptySet();
	}



	public boolean isInferencingModeOn() {
		return delegate.isInferencingModeOn();
	}

	
	public void setInferencingMode(boolean mode) throws KAON2Exception{
		delegate.setInferencingMode(mode);
	}


	public void renameTerm(Term variableValue, Term oldTerm, Term newTerm,
			TermReplaceProgress p) throws KAON2Exception {
		delegate.renameTerm(variableValue, oldTerm, newTerm,p);
		
	}



	/**
	 * Loading hooks do nothing at this layer and are not forwarded to the delegate.
	 */
	public void preLoading() {
		
	}



	public void postLoading() {
		
	}	
	
	// Encoded string constants, decoded once at class initialization.
	private static final String[] encodedStrings = { 
		decodeString(xorChars("")),

		decodeString(xorChars("")),

		decodeString(xorChars("")),

		decodeString(xorChars("")),

		decodeString(xorChars("")),

		decodeString(xorChars("")),

		decodeString(xorChars("")),

		decodeString(xorChars("")),

		decodeString(xorChars("")),
		
		decodeString(xorChars("")),

		decodeString(xorChars("")),

		decodeString(xorChars("")),

		decodeString(xorChars("")),

	};

	/**
	 * A one-character input has its character XORed with 96; any other length comes back unchanged
	 * as the array from toCharArray.
	 */
	private static char[] xorChars(final String input) {
		final char[] chars = input.toCharArray();
		switch (chars.length) {
		case 1:
			chars[0] ^= 96;

			break;

		default:
			break;
		}
		return chars;
	}

	/**
	 * XORs the given array in place with a key chosen by position modulo 5: 99, 2, 101, 111, 96.
	 * Example: index 7 uses 7 % 5 = 2, key 101. The break on the last index ends the loop where
	 * the loop condition would anyway. The result is interned, so equal constants share one String
	 * instance.
	 */
	private static String decodeString(final char[] chars) {
		char[] tempChars = chars;
		for (int i = 0; i < tempChars.length; i++) {
			switch (i % 5) {
			case 0:
				tempChars[i] ^= 99;
				break;
			case 1:
				tempChars[i] ^= 2;
				break;
			case 2:
				tempChars[i] ^= 101;
				break;
			case 3:
				tempChars[i] ^= 111;
				break;
			default:
				tempChars[i] ^= 96;
				break;
			}

			if (i == tempChars.length - 1) {
				break;
			}
		}
		return new String(tempChars).intern();
	}
}
