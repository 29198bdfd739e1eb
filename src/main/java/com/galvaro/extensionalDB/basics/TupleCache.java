package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.SimpleList;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/** Applies a cache of query results to a ITuples. Uses a caching mechanism inside.
 * */
@ExcludePublicMembers
public abstract class TupleCache{
	protected static Logger logger;
	private final ITuplesFactory tuplesFactory = new DefaultTuplesFactory();
	private final ITuples store;
	private final int arity;
	private final Map<BitSet, ITuples> cachedQueries;
	private final BitSet allBits;
	private boolean complete = false;

	private String cacheKey;

	static {
		// the logger name is stored XOR-encoded
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 84; break;
				case 1: key = 50; break;
				case 2: key = 3; break;
				case 3: key = 47; break;
				default: key = 22; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		logger = Logger.getLogger(new String(chars).intern());
	}

	public TupleCache(int arity, String cacheKey){
		this.arity = arity;
		this.store = tuplesFactory.create(arity);
		this.cachedQueries = new Hashtable<BitSet, ITuples>();
		BitSet bs = new BitSet();
		bs.set(0, this.arity);
		this.allBits = bs;
		this.cacheKey = cacheKey;
	}
	
	/** Execute the actual computation.
	 * 
	 */
	public abstract SimpleList<ITuple> innerQuery(ITuples inputs, BitSet computedPositions) throws InterruptedException, KAON2Exception;
	public String getCacheKey() {
		return cacheKey;
	}

	private BitSet groundPositions(Term[] tuple) {
		BitSet result = new BitSet();
		for (int i = 0; i < tuple.length; i++) {
			Term t = tuple[i];
			if((t != null) && (t.isGround())) {
				result.set(i);
			}

			if (Tuple.loopBreak) break;
		}
		return result;		
	}

	/** Given a tuple containing NULL values this
	 * looks up the cache and returns an iterator of the matching tuples.
	 * 
	 * @param tup
	 */
	private Iterator<ITuple> searchCache(ITuple tup) {
		// Determine the positions to search, using the positions of
		// ground terms. if there are no ground terms than an empty list is return 
		BitSet positions = groundPositions(tup.getArguments());
		if (positions.isEmpty()) {
			return new ArrayList<ITuple>().iterator();		
		} 
		
		synchronized (store) {
			Iterator<ITuple> it = store.search(tup, positions);
			return it;
		}
	}

	public void addQueries(ITuples queries, BitSet vars) {
		// cache query for future calls
		ITuples tpl=null;
		synchronized (this) {
			tpl = cachedQueries.get(vars);
			if (tpl == null) {
				tpl = tuplesFactory.createIndexed(queries.getArity(), vars);
				this.cachedQueries.put(vars, tpl);
			}
		}
		for (ITuple t : queries) {
			tpl.addTuple(t, false);
			if (Tuple.loopBreak) break;
		}
	}
	protected ITuples subtractCached(ITuples inputs, BitSet computedPositions) {
		if (complete) {
			return tuplesFactory.create(inputs.getArity());
		}
		// completely cached
		if (computedPositions.isEmpty() && inputs.size()>0) {
			complete = true;
			return inputs;
		}
		synchronized (this) {
			Iterator<ITuples> it = cachedQueries.values().iterator();
			while (it.hasNext() && inputs.size() > 0) {
				ITuples cache = it.next();
				if (cache != null) {	
					BitSet cachedPositions = cache.getIndex();
					BitSet ambgIntersectPos = ((BitSet) computedPositions
							.clone());
					ambgIntersectPos.and(cachedPositions);
					// only cached queries whose index lies within the computed positions are subtracted
					if (ambgIntersectPos.equals(cachedPositions)) {
						SimpleList<ITuple> uncached = inputs.subtract(computedPositions,
								cache, cachedPositions);
						if (uncached.size() < inputs.size()) {
							// create smaller input-> some cached results found
							inputs = tuplesFactory.createFromList(uncached,
									inputs.getArity(), false);
						}
					}
				}
				if (Tuple.loopBreak) break;
			}
		}
		// return reduced inputs
		return inputs;
		
	}
	
	/** Two cases: either look it up from cache, or costly evaluation.
	 * 
	 * @param inputs
	 * @param computedPositions
	 * @throws InterruptedException 
	 */
	public synchronized SimpleList<ITuple> query(ITuples inputs, BitSet computedPositions) throws InterruptedException, KAON2Exception {		
		ITuples uncached = subtractCached(inputs, computedPositions);
		ITuples cached = tuplesFactory.createFromList(inputs.subtract(computedPositions, uncached, computedPositions), arity, false);
		// Resulting list lres:
		SimpleList<ITuple> lres = new SimpleList<ITuple>();
		if (cached.size() > 0) {
			Iterator<ITuple> iter = store.join(this.allBits, cached, computedPositions, arity, false).iterator();
			while (iter.hasNext()) {
				lres.add(iter.next());
				if (Tuple.loopBreak) break;
			}
		}
		if (uncached.size() > 0) {
			SimpleList<ITuple> result = innerQuery(uncached, computedPositions);
			this.store.addTuples(result, false);			
			this.addQueries(uncached, computedPositions);
			// Unite the two resulting lists:
			lres.concatList(result);
		}
		return lres;
	}// query
	/** Two cases: either look it up from cache, or costly evaluation.
	 * 
	 * @param inputs
	 * @param computedPositions
	 * @param tuple_wise if true the store is searched for every input tuple separately
	 * @throws InterruptedException 
	 */
	public synchronized SimpleList<ITuple> query(ITuples inputs, BitSet computedPositions, boolean tuple_wise) throws Exception{
		SimpleList<ITuple> lres = new SimpleList<ITuple>();
		if(tuple_wise){
			SimpleList<ITuple> uncached_list =  new SimpleList();
			for(ITuple tup: inputs){				
				// For every input value, get all results from the store
				Iterator<ITuple> iter = this.searchCache(tup);
				if (iter.hasNext()) {
					while (iter.hasNext()) {
						ITuple next = iter.next();
						lres.add(next);
						if (Tuple.loopBreak) break;
					}
				} else {
					// No result at all: add it to the uncached list
					uncached_list.add(tup);
				}
				if (Tuple.loopBreak) break;
			}// for 
			if(uncached_list.isEmpty()){			
				return lres;							
			}
			// Performing now only for uncached_list content:
			SimpleList<ITuple> result = innerQuery(new Tuples(uncached_list, inputs.getArity(), false), computedPositions);
			// Add to store and queries
			this.store.addTuples(result, false);			
			this.addQueries(new Tuples(uncached_list, inputs.getArity(), false), computedPositions);
			// Unite the two resulting lists:
			lres.concatList(result);
			return lres;							
		} else {
			// Check query for known results:     
			ITuples uncached = subtractCached(inputs, computedPositions);
			ITuples cached = tuplesFactory.createFromList(inputs.subtract(computedPositions, uncached, computedPositions), arity, false);
			if (cached.size() > 0) {
				Iterator<ITuple> iter = store.join(this.allBits, cached, computedPositions, arity, false).iterator();
				while (iter.hasNext()) {
					lres.add(iter.next());
					if (Tuple.loopBreak) break;
				}
			}
			if (uncached.size() > 0) {
				SimpleList<ITuple> result = innerQuery(uncached, computedPositions);
				this.store.addTuples(result, false);			
				this.addQueries(uncached, computedPositions);
				// Unite the two resulting lists:
				lres.concatList(result);
			}
			return lres;
		}// else
	
	}// query
	/** Evaluates and caches the inputs not covered by cached queries; only their results are returned.
	 * 
	 * @param inputs
	 * @param computedPositions
	 * @throws InterruptedException 
	 */
	public synchronized SimpleList<ITuple> queryOnce(ITuples inputs, BitSet computedPositions) throws InterruptedException, KAON2Exception {
		// Check query for known results:     
		ITuples uncached = subtractCached(inputs, computedPositions);
		tuplesFactory.createFromList(inputs.subtract(computedPositions, uncached, computedPositions), arity, false);
		
		// Resulting list lres:
		SimpleList<ITuple> lres = new SimpleList<ITuple>();
		if (uncached.size() > 0) {
			SimpleList<ITuple> result = innerQuery(uncached, computedPositions);
			this.store.addTuples(result, false);
			this.addQueries(uncached, computedPositions);
			lres = result;
		}
		return lres;
	}// query
	
	public synchronized SimpleList<ITuple> queryOnce(SimpleList list, BitSet computedPositions)
			throws InterruptedException, KAON2Exception {
		int arity = ((ITuple) list.getFirst()).getArity();
		ITuples tup = tuplesFactory.createIndexed(arity, computedPositions);
		for (Object t : list) {
			tup.addTuple((ITuple) t, false);
			if (Tuple.loopBreak) break;
		}
		return queryOnce(tup, computedPositions);
	}
	
	/**
	 * Overloaded query to handle a list as argument
	 * @param list
	 * @param computedPositions
	 * @throws InterruptedException
	 */
	public synchronized SimpleList query(SimpleList list, BitSet computedPositions)
			throws InterruptedException, KAON2Exception {
		int arity = ((ITuple) list.getFirst()).getArity();
		ITuples tup = tuplesFactory.createIndexed(arity, computedPositions);
		for (Object t : list) {
			tup.addTuple((ITuple) t, false);
			if (Tuple.loopBreak) break;
		}
		return query(tup, computedPositions);
	}

}
