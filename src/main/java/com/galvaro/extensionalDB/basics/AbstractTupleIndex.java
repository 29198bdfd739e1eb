package com.galvaro.extensionalDB.basics;

import com.galvaro.exception.OntoBrokerException;
import com.galvaro.utils.SimpleList;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Remembers the tuples already retrieved per index. For a new request all
 * tuples which are already indexed are removed, the remaining ones are
 * passed to an extension of this class which fetches them.
 */
public abstract class AbstractTupleIndex {
	private ITuplesFactory factory = new DefaultTuplesFactory();
	ITuples stored;
	int arity;
	Map<BitSet,ITuples> indexed;
	boolean fullyCovered = false; // if true, then every tuple can be found.
	BitSet allBits;

	public AbstractTupleIndex(int arity) {
		this.arity = arity;
		stored = factory.create(arity);
		indexed = new Hashtable<>();
		allBits = new BitSet();
		allBits.set(0, this.arity);
	}

	/**
	 * Retrieve a tuple carrier for the given tuples.
	 *
	 * @param tuples columns must match the index of bit set index
	 * @param index
	 * @return
	 * @throws OntoBrokerException 
	 */
	public abstract ITupleCarrier fetch(ITuples tuples, BitSet index)
			throws OntoBrokerException, KAON2Exception;

	/**
	 * Remember the given tuples under the given index.
	 */
	public void addToIndex(ITuples tuples, BitSet key) throws KAON2Exception {
		ITuples existing = indexed.get(key);
		if (existing==null) {
			existing = factory.createIndexed(tuples.getArity(), key);
			indexed.put(key, existing);
		}
		Iterator<ITuple> i = tuples.iteratorData();
		while (i.hasNext()) {
			existing.addTuple(i.next(),false);                    
		}   
	}
    
	/**
	 * Subtract already indexed tuples from a new collection of tuples.
	 * Answer all which are new.
	 * @param tuples
	 * @param index
	 * @return
	 */
	protected ITuples removeKnown(ITuples tuples, BitSet index) throws KAON2Exception {
		if (fullyCovered)
			return factory.create(tuples.getArity());
		if (index.isEmpty() && tuples.size()>0) {
			fullyCovered = true;
			return tuples;
		}
		for (Iterator<ITuples> i=indexed.values().iterator(); i.hasNext()&&tuples.size()>0;) {
			ITuples compare = i.next();
			if (compare == null) continue;
			BitSet compareIndex = compare.getIndex();
			BitSet intersection = (BitSet)index.clone();
			intersection.and(compareIndex);
			if (intersection.equals(compareIndex)) {
				SimpleList tuplez = tuples.subtract(index,compare,compareIndex);                
				if (tuplez.size()<tuples.size()) {
					// some tuples were removed.
					tuples = factory.createFromList(tuplez, tuples.getArity(), false);
				}
			}
		}
		return tuples;
	}

	/**
	 * For a given set of tuples, all which are already indexed are removed,
	 * the remaining are fetched by a call to {@link #fetch(ITuples, BitSet)}.
	 * @throws KAON2Exception 
	 */
	public ITupleCarrier retrieve(ITuples tuples, BitSet index)
			throws KAON2Exception {
		ITuples newTuples = removeKnown(tuples, index);
		factory.createFromList(tuples.subtract(index, newTuples, index), arity, false);
		if (newTuples.size()>0) {
			ITupleCarrier result = fetch(newTuples, index);
			addToIndex(newTuples, index);
			return result;
		} else return null;
	}

	public ITupleCarrier retrieveFromList(SimpleList iterator, BitSet index)
			throws KAON2Exception {		
		int arity;
		ITuple tuple = (ITuple)iterator.getFirst();
		if (tuple!=null) {
			arity = tuple.getArity();
			ITuples tuples = factory.createIndexed(arity, index);                        
			Iterator<ITuple> i = iterator.iterator();
			while (i.hasNext()) {
				tuple = i.next();
				tuples.addTuple(tuple,false);                    
			}
			return retrieve(tuples, index);           
		}
		return null;
	}

	public ITupleCarrier retrieveFromIterator(Iterator<ITuple> iterator, BitSet index)
			throws KAON2Exception {
		int arity;
		ITuple tuple = iterator.hasNext() ? iterator.next() : null;
		if (tuple!=null) {
			arity = tuple.getArity();
			ITuples tuples = factory.createIndexed(arity, index);         
			tuples.addTuple(tuple,false);               
			while (iterator.hasNext()) {
				tuple = iterator.next();
				tuples.addTuple(tuple,false);                    
			}
			return retrieve(tuples, index);           
		}
		return null;
	}
	
	public ITupleCarrier retrieveFromCarrier(ITupleCarrier carrier, BitSet index) throws KAON2Exception {
		ITupleCarrier result = retrieve(((TuplesBackedCarrier)carrier).getTuples(), index);
		if (result!=null && result.size()>0)
			return result;
		else
			return null;
	}


}
