/*
 * Keeps a relation as a primary TupleIndex (data) plus a cache of secondary TupleIndex trees keyed
 * by column lists (indexCache), and answers joins, anti-joins, join counts and lookups by walking
 * two column-sorted trees with AVL cursors. Inserts and deletes change data first and are then
 * copied into each cached tree whose key is still valid; the bulk branch of unionTuples instead
 * drops the secondary trees so createIndex rebuilds them on demand. A column mapping with the
 * active-column bitset presents a projection of the stored columns, translated by map before trees
 * are built. An optional TMSHandler hears of duplicates, derivations and subtract outcomes.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.CodedTerm;
import com.galvaro.apibase.logic.TermCodeComparator;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.tms.TMSHandler;
import com.galvaro.utils.AVLCursor;
import com.galvaro.utils.AVLListNode;
import com.galvaro.utils.AVLNode;
import com.galvaro.utils.EmptyIterator;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.TupleIndex;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.ResultIterator;

/**
 *  A Tuples object represents an instance of a database relation
 *  that supports adding tuples, and computing of 
 *  intersection of tuples with other tuples.
 */

@ExcludePublicMembers
public class Tuples implements ITuples, Externalizable {
	private static Logger logger = Logger.getLogger("");
	
	/**
	 * When true, addTuple and the bulk branch of unionTuples add each non-null argument of an
	 * active column to the matching valueCounts tree, and getNumberOfDifferentValues returns that
	 * tree's size.
	 */
	boolean statistics = false;

	/**
	 * Maps a column list to a tree sorted on those columns. data is registered under the full
	 * active-column list, under each proper prefix of it and under the identity list; the entries
	 * made by initIndexes, clearIndices and indexPrefixes carry invalidated keys, and the update
	 * loops skip invalid keys, so a tuple is not written again into a tree already handled under
	 * another key.
	 */
	Hashtable<IndexKey, TupleIndex<ITuple>> indexCache = new Hashtable<IndexKey, TupleIndex<ITuple>>();
	/**
	 * Primary tree holding the stored tuples in the order of the comparator chosen by the
	 * constructor; it stays null only in the constructor taking an Iterator and a BitSet, where
	 * size() falls back to count.
	 */
	TupleIndex<ITuple> data = null;
	/**
	 * One tree of distinct CodedTerm values per stored column, allocated only when statistics is
	 * on.
	 */
	TupleIndex<CodedTerm>[] valueCounts = null;

	/**
	 * Number of stored columns.
	 */
	int arity = 0;
	/**
	 * One past the highest logical position that setMapping has mapped; it is raised but never
	 * lowered, and getArity reports the larger of it and arity.
	 */
	private int mappedArity = 0;
	/**
	 * Active columns; clear bits are left out of comparisons, index keys and remapped tuples.
	 */
	BitSet index;
	/**
	 * Size reported by size() when data is null.
	 */
	int count = 0;
	/**
	 * Logical position i reads stored column mapping[i]; -1 marks a position with no source
	 * column.
	 */
	int[] mapping;
	/**
	 * True while mapping is the identity, which lets map return its argument and iterator hand out
	 * stored tuples unchanged.
	 */
	boolean oneToOne;
	/**
	 * Overwrite flag from setTMSHandler, passed on to ProjectionIterator.
	 */
	boolean tmsFlag;
	/**
	 * When non-null, receives supports for duplicates, derivations for joined tuples, and
	 * retained, removed or unchanged marks from subtract.
	 */
	TMSHandler tmsHandler = null;

	private static final long serialVersionUID = 5359453762583532013L;
	
	/**
	 * Holds 0, 1, ..., arity-1; clear registers data under this key again.
	 */
	int[] identityMapping;
    
    NullFirstTupleComparator pool = new NullFirstTupleComparator();
	/**
	 * Result buffer for visitJoinPairs; it is replaced by a fresh tuple whenever the receiver
	 * returns true, so a tuple the receiver kept is not overwritten by the next pair, and because
	 * it is a field, two joins running at once on one object would share it.
	 */
	Tuple scratchTuple;

	/**
	 * Empties data in place and drops every cached index; since clone copies the data reference,
	 * clones see the emptied tree too. Value counters are replaced by empty trees when statistics
	 * is on.
	 */
	public void clear() {
		indexCache.clear();
		data.clear();
		if (statistics) {
			
			valueCounts = new TupleIndex[arity];
			for (int i = 0; i < arity; i++) {
				valueCounts[i] = new TupleIndex(new TermCodeComparator(), false);
			}
		}
		// Only the identity key is registered again here; the invalidated active-column and prefix
		// keys made by initIndexes are not restored.
		indexCache.put(new IndexKey(identityMapping), data);		
	}

	public int[] getMapping() {
		return mapping;
	}
	
	/**
	 * The handler is stored as is; overwrite only reaches ProjectionIterator through tmsFlag.
	 */
	public void setTMSHandler(TMSHandler tmsHandler, boolean overwrite) {
		this.tmsHandler = tmsHandler;
		tmsFlag = overwrite;
	}

	public Tuples() {
	}

	/**
	* Creates an empty set of tuples.
	* @param arity	The number of arguments
	*/
	public Tuples(int arity) {
		// A null bitset becomes all columns active, and TupleCodeComparator orders tuples on all
		// arity columns; statistics stays off.
		this(arity, null, new TupleCodeComparator(arity), false);
	}

	/**
	* Creates an empty set of tuples.
	* @param arity	The number of arguments
	* @param headUnifiable	passed on to the underlying tuple index
	*/
	public Tuples(int arity, boolean headUnifiable) {
		this.arity = arity;
		index = createBitSet(arity, null);
		// headUnifiable goes straight to the TupleIndex; initIndexes must follow because it stores
		// the data reference in the cache.
		data = new TupleIndex(new TupleCodeComparator(arity), headUnifiable);
		initIndexes();
	}

	/**
	* Creates an empty set of tuples.
	* @param arity	The number of arguments
	* @param index	a bitset denoting the individual entries which are active; 
	*				entries marked with 0 will be ignored, they are not part of a tuple
	*/
	public Tuples(int arity, boolean headUnifiable, BitSet index) {
		this.arity = arity;
		this.index = createBitSet(arity, index);
		data = new TupleIndex(new ColumnComparator(index, index, arity), headUnifiable);
		initIndexes();
	}

	/**
	* Creates an empty set of tuples.
	* @param arity	The number of arguments
	* @param index	a bitset denoting the individual entries which are active; 
	*				entries marked with 0 will be ignored, they are not part of a tuple
	*/
	public Tuples(int arity, BitSet index) {
		this(arity, index, createComparator(arity, index), false);
	}
	
	/**
	* Creates an empty set of tuples.
	* @param arity	The number of arguments
	* @param index	a bitset denoting the individual entries which are active; 
	*				entries marked with 0 will be ignored, they are not part of a tuple
	* @param headUnifiable passed on as the statistics flag
	*/
	public Tuples(int arity, BitSet index, boolean headUnifiable) {
		this(arity, index, createComparator(arity, index), headUnifiable);
	}
	
	/**
	 * Returns columns 0..arity-1 set when index is null (arity 3 gives {0,1,2}; arity 0 or less
	 * gives an empty set), otherwise a clone, so later changes to the caller's bitset do not reach
	 * this object.
	 */
	private static BitSet createBitSet (int arity, BitSet index) {
		BitSet bitSet = index;
		if (bitSet == null) {
			bitSet = new BitSet();
			if (arity > 0) {
				bitSet.set(0, arity); //default - assume all entries are used
			}
		}
		else {
			bitSet = (BitSet) bitSet.clone();										
		}
		return bitSet;
	}
			
	/**
	 * A null bitset is expanded to all columns before the comparator over the active columns on
	 * both sides is built.
	 */
	private static ColumnComparator createComparator (int arity, BitSet index) {
		BitSet bitSet = index;
		if (bitSet == null) {
			bitSet = createBitSet(arity, null);										
		}
		ColumnComparator comp = new ColumnComparator(bitSet, bitSet, arity);
		return comp;
	}
		
	/**
	* Creates an empty set of tuples.
	* @param arity	The number of arguments
	* @param index	a bitset denoting the individual entries which are active; 
	*				entries marked with 0 will be ignored, they are not part of a tuple
	* @param comp The comparator used to compare two tuples
	* @param statistics true: the number of different values per argument is counted
	*/
	public Tuples(int arity, BitSet index, Comparator<ITuple> comp, boolean statistics) {
		this.arity = arity;
		this.index = createBitSet(arity, index);
		data = new TupleIndex(comp, false);
		this.statistics = statistics;
		initIndexes();		
	}

	public Tuples(int arity, BitSet index, Comparator<ITuple> comp) {
		this(arity, index, comp, false);
	}
		   
	/**
	 * Registers data under its full active-column list (invalidated) and each proper prefix,
	 * resets mapping to the identity, allocates the value counters when statistics is on and
	 * registers data under the identity key. Example for arity 3 with all columns active: keys
	 * [0,1,2], [0] and [0,1] are added, then the identity key [0,1,2] equals the first one, so the
	 * Hashtable only replaces its value and keeps the invalidated key. It must run after data has
	 * been set.
	 */
	private void initIndexes() {
		IndexKey key = new IndexKey(largeindex(index, arity));
		key.invalidate();
		indexCache.put(key, data);
		
		
		indexPrefixes(data, largeindex(index, arity));
		mapping = new int[arity];
		for (int i = 0; i < arity; i++) {
			mapping[i] = i;
		}
		oneToOne = true;
		if (statistics) {
			valueCounts = new TupleIndex[arity];
			for (int i = 0; i < arity; i++) {
				valueCounts[i] = new TupleIndex(new TermCodeComparator(), false);
			}
		}

		identityMapping = new int [arity];
		for (int idx = 0; idx < identityMapping.length; idx++)
			identityMapping[idx] = idx;
		indexCache.put(new IndexKey(identityMapping), data);
	}

	public Tuples(SimpleList<ITuple> tuples, int arity, boolean headUnifiable) {
		this(tuples, arity, createBitSet(arity, null), headUnifiable);
	}
	
	public Tuples(SimpleList<ITuple> tuples, int arity, BitSet index,
		boolean headUnifiable) {
		this.arity = arity;
		this.index = index;
		// At this point indexCache is still empty and tmsHandler is null, so addTuples only
		// inserts into data and reports no duplicates.
		data = new TupleIndex(new TupleCodeComparator(arity), false);
		//tuples already sorted by index are inserted in one go
		if (isSortedByIndex(tuples, index, arity)) {
			// A list accepted by isSortedByIndex is strictly ascending on the active columns, so
			// it is handed to insertAll as one array.
			ITuple[] args = tuples.toArray(new ITuple[0]);
			data.insertAll(args);   
		} else {
			addTuples(tuples, headUnifiable);
		}
		initIndexes();
	}
	
	/**
	* @return 	a clone of this object.
	*/
	public Object clone() {
		// Shallow copy: the clone shares data, indexCache, index, mapping and valueCounts with
		// this object, so inserts, deletes and index builds through either are seen by both.
		// tmsFlag and mappedArity are not copied and keep the defaults of the new object.
		Tuples clone = new Tuples(arity);
		clone.indexCache = indexCache;
		clone.data = data;
		clone.arity = arity;
		clone.index = index;
		clone.count = count;
		clone.mapping = mapping;
		clone.oneToOne = oneToOne;
		clone.valueCounts = valueCounts;
		clone.statistics = statistics;
		clone.tmsHandler = tmsHandler;
		return clone;
	}

	/**
	 * Counts the incoming tuples by building a tree on the active columns with createIndex, which
	 * also stores that tree in indexCache; tuples equal on those columns are kept once, so count
	 * is the number of distinct keys. arity is set first because createIndex reads it. data stays
	 * null and mapping is the identity.
	 */
	public Tuples(Iterator<ITuple> tuples, int arity, BitSet index) {
		this.arity = arity;
		this.index = index;
		TupleIndex result = createIndex(tuples, index);
		data = null;
		count = result.size();
		mapping = new int[arity];
		for (int i = 0; i < arity; i++) {
			mapping[i] = i;
		}
	}

	/**
	 * tmsHandler is still null inside the constructor, so the duplicate branch does nothing here;
	 * index is built after the loop and initIndexes runs last so the cache holds the filled tree.
	 */
	public Tuples(Iterator<ITuple> tuples, int arity, boolean headUnifiable) {
		this.arity = arity;
		data = new TupleIndex(new TupleCodeComparator(arity), false);
		while (tuples.hasNext()) {
			Tuple tuple = (Tuple) tuples.next();
			Tuple oldTuple = (Tuple) data.insert(tuple);
			if (oldTuple != tuple) //tuple is duplicate
			{
				if (tmsHandler != null) //then store externalisation info for old tuple
				{
					tmsHandler.addSupport(tuple, oldTuple, headUnifiable);
				}
			}
		}
		index = createBitSet(arity, null);
		initIndexes();
	}

	/**
	 * Composes a new logical view over the stored columns. With no mapping yet, the array is taken
	 * as is. Otherwise new position i reads stored column this.mapping[mapping[i]], kept only when
	 * mapping[i] is active; the active set becomes exactly the kept positions. Example: identity
	 * mapping over 3 active columns and argument [2,-1,0] give mapping [2,-1,0], index {0,2},
	 * mappedArity 3 and oneToOne false.
	 */
	public void setMapping(int[] mapping) {
		// This branch leaves index and oneToOne unchanged.
		if (this.mapping == null) {
			this.mapping = mapping;
			for (int i = 0; i < mapping.length; i++) {
				if (mapping[i] != -1) {
					if (i >= mappedArity) {
						mappedArity = i + 1;
					}
				}
			}
			return;
		}
		int[] newMapping = new int[mapping.length];
		for (int i = 0; i < newMapping.length; i++) {
			newMapping[i] = -1;
		}
		BitSet index = new BitSet();
		for (int i = 0; i < mapping.length; i++) {
			if (mapping[i] != -1) {
				if (this.index.get(mapping[i])) {
					newMapping[i] = this.mapping[mapping[i]];
					index.set(i);
					if (i >= mappedArity) {
						mappedArity = i + 1;
					}
				}
			}
		}
		// oneToOne is recomputed from scratch; any -1 entry makes it false, since -1 never equals
		// its position.
		oneToOne = true;
		for (int i = 0; i < newMapping.length; i++) {
			if (newMapping[i] != i) {
				oneToOne = false;
				break;
			}
		}
		this.mapping = newMapping;
		this.index = index;
	}

	/**
	 * Turning statistics off always takes effect; turning it on has effect only when valueCounts
	 * was allocated, as by a constructor with statistics true.
	 */
	public void setStatistics(boolean statistics) {
		// values are counted only by a table built with its counters
		this.statistics = statistics && valueCounts != null;
	}

	/**
	 * Changes only arity; mapping, identityMapping, index and the cached trees keep their old
	 * size.
	 */
	public void setArity(int n) {
		arity = n;
	}

	//merges the specified set with this one.
	public void unionTuples(ITuples in, boolean isRule) {
		//the following code assumes that the iterator of in is sorted in the same way as this one
		if (in.size() < size() / 5) {
			// Small input, fewer than size()/5 tuples by integer division (for a table of 12
			// tuples that means at most 1), goes tuple by tuple through addTuple, which keeps
			// indices, statistics and TMS supports current. An empty table always takes the merge
			// branch, since no count is below 0.
			for (Iterator in1 = in.iteratorData(); in1
					.hasNext();) {
				addTuple((Tuple) in1.next(), isRule);
			}
		} else {
			// Merges this table's stored order with in's stored order into one list; mergeSorted
			// keeps both members of an equal pair, and the merged list also holds the tuples
			// already in data, so what insertAll does with repeats is left to TupleIndex.
			LinkedList mergedList = mergeSorted(data.iterator(),
					in.iteratorData(), new TupleCodeComparator(arity));
			data.insertAll(mergedList.toArray(new ITuple[0]));
			// the other indices are built again on their next use
			clearIndices();
			// Only the incoming tuples are added to the counters here.
			if (statistics) {
				for (Iterator in1 = in.iteratorData(); in1.hasNext();) {
					ITuple tuple = (ITuple) in1.next();
					for (int i = 0; i < tuple.getArity(); i++) {
						if (index.get(i) && tuple.getArgument(i) != null) {
							valueCounts[i].add((CodedTerm) tuple.getArgument(i));
						}
					}
				}
			}
		}
	}

	/**
	 * Stores a copy, so later changes to args do not affect this table.
	 */
	public void setIndex(BitSet args) {
		index = (BitSet) args.clone();
	}

	/**
	 * Returns a copy so callers cannot change the active columns through it.
	 */
	public BitSet getIndex() {
		return (BitSet) index.clone();
	}

	/**
	 * Node-level walk of data; a node can be an AVLListNode heading a chain, which the join
	 * helpers expand.
	 */
	public Iterator<AVLNode<ITuple>> iteratorAVLNodes() {
		return data.nodeIterator();
	}

	/**
	 * With a non-identity mapping, tuples are projected through ProjectionIterator using mapping,
	 * the active columns and the TMS settings; iteratorData returns the stored tuples in every
	 * case.
	 */
	public Iterator<ITuple> iterator() {
		if (mapping == null || oneToOne) {
			return data.iterator();
		}
		return new ProjectionIterator(mapping, data.iterator(), getArity(),
				index, tmsHandler, tmsFlag);
	}

	public Iterator<ITuple> iteratorData() {
		return data.iterator();
	}

	/**
	 * Builds a new tuple of getArity() columns: position i takes stored column mapping[i] when it
	 * is mapped and active, other positions stay null. Example: mapping [2,-1,0], index {0,2} and
	 * stored (a,b,c) give (c,null,a). With no mapping the same tuple object is returned.
	 */
	public Tuple remap(Tuple tuple) {
		if (mapping != null) {
			Term[] values = new Term[getArity()];
			for (int i = 0; i < mapping.length; i++) {
				if (mapping[i] != -1 && index.get(i)) {
					values[i] = tuple.args[mapping[i]];
				}
			}
			return new Tuple(values);
		}
		return tuple;
	}

	/**
	 * data's size when present; otherwise the count set by the Iterator-and-BitSet constructor.
	 */
	public int size() {
		if (data != null) {
			return data.size();
		}
		return count;
	}

	/**
	 * True when every neighbour pair compares as exactly -1 under the all-columns code order, so
	 * equal neighbours count as unsorted; the list must hold at least one tuple because the first
	 * call to next is unchecked.
	 */
	private boolean isSorted(SimpleList tuples) {
		TupleCodeComparator comp = new TupleCodeComparator(arity);
		Iterator iterator = tuples.iterator();
        ITuple old = (Tuple) iterator.next();
		int result = -1;
		while (iterator.hasNext()) {
			Tuple tuple = (Tuple) iterator.next();
			result = comp.compare(old, tuple);
			if (result != -1) {
				return false;
			}
			old = tuple;
		}
		return true;
	}

	/**
	 * Like isSorted but compares only the active columns with a ColumnComparator built with the
	 * extra true flag; an empty list counts as sorted, and each neighbour pair must compare as
	 * exactly -1.
	 */
	private boolean isSortedByIndex(SimpleList<ITuple> tuples, BitSet index, int arity) {
		ColumnComparator comp = new ColumnComparator(index, index, arity, true);
		Iterator iterator = tuples.iterator();
		if (!iterator.hasNext()) {
			return true;
		}
        ITuple old = (Tuple) iterator.next();
		int result = -1;
		while (iterator.hasNext()) {
			Tuple tuple = (Tuple) iterator.next();
			result = comp.compare(old, tuple);
			if (result != -1) {
				return false;
			}
			old = tuple;
		}
		return true;
	}

	/**
	 * Splits the stream into runs whose neighbours compare as exactly -1; the tuple that ends one
	 * run starts the next. Example: 1,3,2,4 gives [1,3] and [2,4]. The iterator must yield at
	 * least one tuple.
	 */
	private LinkedList<LinkedList<ITuple>> splitIntoRuns(Iterator iterator,
			Comparator<ITuple> comparator) {
		Tuple old = (Tuple) iterator.next();
		Tuple current;
		LinkedList<LinkedList<ITuple>> runs = new LinkedList<LinkedList<ITuple>>();
		if (!iterator.hasNext()) {
			LinkedList<ITuple> run = new LinkedList<ITuple>();
			run.add(old);
			runs.add(run);
			return runs;
		}
		while (iterator.hasNext()) {
			LinkedList<ITuple> run = new LinkedList<ITuple>();
			run.add(old);
			boolean stop = false;
			while ((iterator.hasNext()) && !stop) {
				current = (Tuple) iterator.next();
				if (comparator.compare(old, current) == -1) {
					run.add(current);
				} else {
					stop = true;
				}
				old = current;
			}
			runs.add(run);
		}
		return runs;
	}

	/**
	 * Two-way merge of two ascending streams; on a tie both tuples are kept, left first. Example:
	 * left 1,3 and right 2,3 give 1,2,3,3. The comparator must return exactly -1, 0 or 1.
	 */
	private LinkedList<ITuple> mergeSorted(Iterator left, Iterator right,
			Comparator<ITuple> comparator) {
		LinkedList<ITuple> newList = new LinkedList<ITuple>();
		Tuple tuple1 = left.hasNext() ? (Tuple) left.next() : null;
		Tuple tuple2 = right.hasNext() ? (Tuple) right.next() : null;
		while (tuple1 != null && tuple2 != null) {
			switch (comparator.compare(tuple1, tuple2)) {
			case -1:
				newList.add(tuple1);
				if (left.hasNext()) {
					tuple1 = (Tuple) left.next();
				} else {
					tuple1 = null;
				}
				break;
			case 0:
				newList.add(tuple1);
				newList.add(tuple2);
				if (left.hasNext()) {
					tuple1 = (Tuple) left.next();
				} else {
					tuple1 = null;
				}
				if (right.hasNext()) {
					tuple2 = (Tuple) right.next();
				} else {
					tuple2 = null;
				}
				break;
			case 1:
				newList.add(tuple2);
				if (right.hasNext()) {
					tuple2 = (Tuple) right.next();
				} else {
					tuple2 = null;
				}
				break;
			default:
				break;
			}
			if ((tuple1 == null) || (tuple2 == null)) {
				break;
			}
		}
		// After the loop at most one side still holds a tuple; its current tuple and the rest of
		// its stream are appended unchanged.
		if (tuple2 != null) {
			newList.add(tuple2);
			while (right.hasNext()) {
				newList.add((ITuple) right.next());
			}
		}
		if (tuple1 != null) {
			newList.add(tuple1);
			while (left.hasNext()) {
				newList.add((ITuple) left.next());
			}
		}
		return newList;
	}

	/**
	 * Merges the first two runs and appends the result at the end until one run is left, so A,B,C
	 * becomes C,AB and then ABC. runs must not be empty.
	 */
	private LinkedList<ITuple> mergeAll(LinkedList<LinkedList<ITuple>> runs,
			Comparator<ITuple> comparator) {
		while (runs.size() > 1) {
			LinkedList a = ((LinkedList) runs.getFirst());
			runs.removeFirst();
			LinkedList b = ((LinkedList) runs.getFirst());
			runs.removeFirst();
			LinkedList merged = mergeSorted(a.iterator(), b.iterator(),
					comparator);
			runs.add(merged);
		}
		return ((LinkedList) runs.getFirst());
	}

	/**
	 * Natural merge sort: ascending runs are found first, then merged pairwise.
	 */
	private LinkedList<ITuple> sortTuples(Iterator iterator,
			Comparator<ITuple> comparator) {
		LinkedList runs = splitIntoRuns(iterator, comparator);
		return mergeAll(runs, comparator);
	}

	/**
	 * Covers the case where setMapping mapped positions beyond the stored arity.
	 */
	public int getArity() {
		return Math.max(arity, mappedArity);
	}

	/**
	 * -1 signals that no counts are kept.
	 */
	public int getNumberOfDifferentValues(int position) {
		if (statistics) {
			return valueCounts[position].size();
		}
		return -1;
	}

	//Generates an array of integers, that contains the indices of bits in the args parameter that are set.
	public int[] largeindex(BitSet args, int arity) {
		// Lists the set bits below arity in ascending order, so {0,2,5} with arity 4 gives [0,2];
		// bits at arity or above are ignored. The scratch array has arity+1 slots, enough for
		// every bit below arity.
		int[] bits = new int[arity + 1];
		int n = 0;
		for (int i = 0; i < arity; i++) {
			if (args.get(i)) {
				bits[n++] = i;
			}
		}
		int[] result = new int[n];
		for (int i = 0; i < result.length; i++) {
			result[i] = bits[i];
		}
		return result;
	}

	/**
	 * Static twin of largeindex for callers without an instance.
	 */
	public static int[] createLargeIndex(BitSet args, int arity) {
		int[] bits = new int[arity + 1];
		int n = 0;
		for (int i = 0; i < arity; i++) {
			if (args.get(i)) {
				bits[n++] = i;
			}
		}
		int[] result = new int[n];
		for (int i = 0; i < result.length; i++) {
			result[i] = bits[i];
		}
		return result;
	}

	/**
	 * Translates logical positions to stored columns; with the identity mapping the argument array
	 * itself is returned, so callers must not change it. Example: mapping [2,-1,0] and [0,2] give
	 * [2,0]; an unmapped position gives -1.
	 */
	public int[] map(int[] args) {
		if (oneToOne) {
			return args;
		}
		int[] result = new int[args.length];
		for (int i = 0; i < args.length; i++) {
			result[i] = mapping[args[i]];
		}
		return result;
	}

	/**
	 * For each set bit below arity, in ascending order, returns the stored column it maps to, so
	 * {0,2} with mapping [2,-1,0] gives [2,0]. Unlike map(int[]) it reads mapping even when
	 * oneToOne is set.
	 */
	public int[] map(BitSet args, int arity) {
		int[] result = new int[arity];
		int n = 0;
		for (int i = 0; i < arity; i++) {
			if (args.get(i)) {
				result[n++] = mapping[i];
			}
		}
		int[] larg = new int[n];
		for (int i = 0; i < larg.length; i++) {
			larg[i] = result[i];
		}
		return larg;
	}

	//Copies the tuples from the given collection to the internal collection.
	public void addTuples(SimpleList tuples, boolean isRule) {
		// Inserts everything into data first and collects only the tuples that were new, then
		// copies that batch into each cached tree whose key is valid and which is not data itself.
		// A duplicate is recognised when insert hands back a different object, the stored equal
		// tuple, which then gets the support.
		Tuple tuple;
		List<Tuple> added = new ArrayList<Tuple>();
		for (Iterator titer = tuples.iterator(); titer.hasNext();) {
			tuple = (Tuple) titer.next();
			
			Tuple oldTuple = (Tuple) data.insert(tuple);
			if (oldTuple != tuple) //tuple is duplicate
			{
				if (tmsHandler != null) //then store externalisation info for old tuple
				{
					tmsHandler.addSupport(tuple, oldTuple, isRule);
				}
			}
			else
				added.add(tuple);
		}
		//update indices if necessary
		Enumeration<IndexKey> eKeys = indexCache.keys();
		while (eKeys.hasMoreElements()) {
			IndexKey key = eKeys.nextElement();
			TupleIndex<ITuple> tabelle = null;
			//update only if still valid
			if (data != (tabelle = indexCache.get(key)) && key.isValid()) {
				
				for (Iterator iter = added.iterator(); iter.hasNext();) {
					tabelle.insert((Tuple)iter.next());
				}
			}
		}
	}

	//Copies the tuples from the given collection to the internal collection.
	public void addTuples(Iterator<ITuple> tuples, boolean isRule) {
		// Per-tuple variant: each new tuple is copied into the valid cached trees right after its
		// insertion, while a duplicate only registers a support with the TMS handler and is
		// skipped by continue.
		while (tuples.hasNext()) {
			Tuple tuple = (Tuple) tuples.next();
			Tuple oldTuple = (Tuple) data.insert(tuple);
			if (oldTuple != tuple) //tuple is duplicate
			{
				if (tmsHandler != null) //then store externalisation info for old tuple
				{
					tmsHandler.addSupport(tuple, oldTuple, isRule);
				}
				continue;
			}
			//update indices if necessary
			Enumeration<IndexKey> eKeys = indexCache.keys();
			while (eKeys.hasMoreElements()) {
				IndexKey key = eKeys.nextElement();
				TupleIndex<ITuple> tabelle = null;
				//update only if still valid
				if (data != (tabelle = indexCache.get(key)) && key.isValid()) {
						tabelle.insert(tuple);
				}
			}
		}
	}

	/**
	 * adds a new tuple to the table. If tmsHandler!=null, and the tuple is a duplicate,
	 * the supports are added to tmsHandler to register externalisation information.
	 * @param tuple
	 * @param isRule
	 * @return true, if tuple was added, false, if tuple is duplicate
	 */
	public boolean addTuple(ITuple tuple, boolean isRule) {
		// Novelty is judged by growth of data.size() rather than by the returned object. New
		// tuples go into the valid cached trees and, with statistics on, the value counters; a
		// duplicate registers a support only when the handler already knows the stored tuple.
		// Inserting the very object already stored changes neither size nor identity, so nothing
		// is reported.
		boolean added = false;
		int s = data.size();
		ITuple oldTuple = data.insert(tuple);
		if (data.size() > s) {
			//forward tuple to indices objects regarding to indices validity
			added = true;
			Enumeration<IndexKey> eKeys = indexCache.keys();
			while (eKeys.hasMoreElements()) {
				IndexKey key = eKeys.nextElement();
				TupleIndex<ITuple> tabelle = null;
				//update only if still valid
				if (data != (tabelle = indexCache.get(key)) && key.isValid()) {
						tabelle.insert(tuple);
				}
			}
			if (statistics) {
				for (int i = 0; i < tuple.getArity(); i++) {
					if (index.get(i) && tuple.getArgument(i) != null) {
						valueCounts[i].add((CodedTerm) tuple.getArgument(i));
					}
				}
			}
			return added;
		}
		if (oldTuple != tuple) { //tuple is duplicate
			if ((tmsHandler != null) && tmsHandler.isRegistered(oldTuple)) {
				tmsHandler.addSupport(tuple, oldTuple, isRule);
			}
		}
		return added;
	}

	/**
	 * @return 1, if tuple was deleted, 0 if tuple was not found
	 */
	public int removeTuple(ITuple delTuple) {
		// Looks up the stored equal tuple and deletes that stored instance, first from data and
		// then from the tree of each valid key. The result is 1 only when data.delete reports
		// success; a tuple not found gives 0 and touches no index.
		int result = 0;
		ITuple t = data.find(delTuple);
		if (t != null) {
			if (data.delete(t)) {
				result++;
			}
			//forward to indices objects regarding to indices validity
			Enumeration<IndexKey> eKeys = indexCache.keys();
			while (eKeys.hasMoreElements()) {
				IndexKey key = eKeys.nextElement();
				TupleIndex<ITuple> tabelle = null;
				//update only if still valid
				tabelle = indexCache.get(key);
				if (key.isValid()) {
					tabelle.delete(t);
				}
			}
		}
		return result;
	}

	//Indices are not only reset but cleared completely
	public void clearIndices() {
		// Replaces the cache with a new table that holds data only under the full active-column
		// list and its prefixes; the identity key and every secondary tree are dropped. The lock
		// is on the old table while the field is reassigned, so later callers lock the new one.
		synchronized (indexCache) {
			indexCache = new Hashtable<IndexKey, TupleIndex<ITuple>>();
			IndexKey k = new IndexKey(largeindex(index, arity));
			k.invalidate();
			indexCache.put(k, data);
			
			indexPrefixes(data, largeindex(index, arity));
		}

	}

	/**
	 * Returns the cached tree for this column list, or builds one by inserting the value of each
	 * enumerated node into a tree ordered by a ColumnComparator over those columns; the new tree
	 * is cached under a valid key, so later inserts reach it.
	 */
	public TupleIndex<ITuple> createindex(Enumeration<AVLNode<ITuple>> enum_, int[] mapping) {
		synchronized (indexCache) {
			IndexKey keys = new IndexKey(mapping);
			if (!indexCache.containsKey(keys)) {
				ColumnComparator comp = new ColumnComparator(mapping, mapping);
				TupleIndex tree = new TupleIndex(comp, true);
				while (enum_.hasMoreElements()) {
					tree.insert((Object) enum_.nextElement().value);
				}
				indexCache.put(keys, tree);
				return tree;
			} 
			return (TupleIndex)indexCache.get(keys);
		}
	}

	/**
	 * Registers tree under each proper prefix of mapping, invalidated and without replacing
	 * existing entries, because a tree sorted on (1,2,0) is also sorted on (1) and (1,2). Example:
	 * [1,2,0] adds keys [1] and [1,2].
	 */
	private void indexPrefixes(TupleIndex<ITuple> tree, int[] mapping) {
		for (int i = 1; i < mapping.length; i++) {
			int[] shortedMapping = new int[i];
			for (int j = 0; j < i; j++) {
				shortedMapping[j] = mapping[j];
			}
			IndexKey k = new IndexKey(shortedMapping);
			k.invalidate();
			if (!indexCache.containsKey(k)) {
				indexCache.put(k, tree);
			}
		}
	}

	/**
	 * Columns are stored column numbers, not logical ones; callers translate with map first. The
	 * tree comes from data's nodes and is also made reachable under its prefixes.
	 */
	public TupleIndex<ITuple> createIndex(int[] mapping) {
		synchronized (indexCache) {
			TupleIndex<ITuple> tree;
			if (data != null) {
				tree = createindex(data.nodes(), mapping);
			} else {
				tree = createindex(null, mapping);
			}
			indexPrefixes(tree, mapping);
			return tree;
		}
	}
	
	/**
	 * Exact cached tree for this column list, or null; no tree is built here.
	 */
	public TupleIndex getIndex(int[] columns) {
		synchronized (indexCache) {
			IndexKey key = new IndexKey(columns);
			if (indexCache.containsKey(key)) {
				return (TupleIndex)indexCache.get(key);
			}
			return null;
		}
	}
	
	/**
	 * Installs the tree under a new valid key, replacing any tree cached for these columns, so the
	 * update loops will write new tuples into it.
	 */
	public void setIndex(TupleIndex<ITuple> newIndexCache, int[] columns) {
		synchronized (indexCache) {
			IndexKey key = new IndexKey(columns);
			indexCache.put(key, newIndexCache);
		}
	}

	/**
	 * Builds a tree on the active columns of args from the iterator, keeping only the first tuple
	 * per distinct key because of the find check, and caches it with its prefixes. Columns go
	 * through largeindex only, not through map. An already cached tree is returned and the
	 * iterator is left unread.
	 */
	public synchronized TupleIndex<ITuple> createIndex(Iterator iter, BitSet args) {
		synchronized (indexCache) {
			int[] index = null;
			index = largeindex(args, arity);
			IndexKey indexKey = new IndexKey(index);
			if (!indexCache.containsKey(indexKey)) {
					TupleIndex stree = null;
					ColumnComparator comp = new ColumnComparator(index, index);
					stree = new TupleIndex(comp, true);
					//fill the tree with the given tuples
					 Tuple tuple;
					 while (iter.hasNext()) {
					 	tuple = (Tuple)iter.next();
					 	if (stree.find(tuple) == null) {
					 		stree.insert(tuple);
					 	}
					 }

				indexCache.put(indexKey, stree);
				indexPrefixes(stree, index);
				return stree;
			}
			return indexCache.get(indexKey);
		}
	}

	/**
	 * Writes t1's column mapping1[i] into result position mapping1Reverse[i], then t2's columns
	 * likewise, so a position filled by both sides ends with t2's value. Example: mapping1 [0,1]
	 * with reverse [0,2] and t1 (a,b) set positions 0 and 2 to a and b. The same result object is
	 * returned, and both sources are recorded as derivations of it when a handler is set.
	 */
	private Tuple buildJoinedTuple(Tuple result, Tuple t1, Tuple t2,
			int[] mapping1, int[] mapping1Reverse, int[] mapping2,
			int[] mapping2Reverse, int resultSize, boolean isRule) {
		//fills the given result tuple in place
		Term[] columns = result.args;
		// The buffer is reused across calls, so its ATMS node is cleared before the new columns
		// are written.
		result.setATMSNode(null);
		
		for (int i = 0; i < mapping1Reverse.length; i++) {
			columns[mapping1Reverse[i]] = t1.args[mapping1[i]];
		}
		for (int i = 0; i < mapping2Reverse.length; i++) {
			columns[mapping2Reverse[i]] = t2.args[mapping2[i]];
		}
		
		if (tmsHandler != null) {
			tmsHandler.addDerivation(t1, result, isRule);
			tmsHandler.addDerivation(t2, result, isRule);
		}
		return result;
	}

	/**
	 * Single-source form of buildJoinedTuple, used by subtract to copy surviving tuples into the
	 * result.
	 */
	private Tuple buildTuple(Tuple result, Tuple t1, int[] mapping1,
			int[] mapping1Reverse, int resultSize, boolean isRule) {
		//fills the given result tuple in place
		Term[] columns = result.args;
		result.setATMSNode(null);

		for (int i = 0; i < mapping1Reverse.length; i++) {
			columns[mapping1Reverse[i]] = t1.args[mapping1[i]];
		}
		if (tmsHandler != null) {
			tmsHandler.addDerivation(t1, result, isRule);
		}
		return result;
	}

	private void addResult(JoinResult result, ITuple t) {
		result.add(t);
	}

	/**
	 * An AVLListNode heads a chain of tuples reached through next; actionCode sets 2 when the
	 * first node is such a chain and 1 when the second is. Every combination is emitted: a chain
	 * of 2 against a plain node (code 2) gives 2 tuples, chains of 2 and 3 (code 3) give 6. All
	 * results are built in the one result buffer.
	 */
	private void emitJoinPairs(JoinResult jr, Tuple result, AVLNode n1,
			AVLNode n2, int[] mapping1, int[] mapping1Reverse, int[] mapping2,
			int[] mapping2Reverse, int resultSize, boolean isRule) {
		int actionCode = 0;
		if (n1 instanceof AVLListNode) {
			actionCode = actionCode | 2;
		}
		if (n2 instanceof AVLListNode) {
			actionCode = actionCode | 1;
		}
		switch (actionCode) {
		case 0:
			addResult(jr, buildJoinedTuple(result, (Tuple) n1.value, (Tuple) n2.value,
					mapping1, mapping1Reverse, mapping2, mapping2Reverse,
					resultSize, isRule));
			break;
		case 2: //1 list
			for (AVLListNode n = (AVLListNode) n1; n != null; n = n.next) {
				addResult(jr, buildJoinedTuple(result, (Tuple) n.value,
						(Tuple) n2.value, mapping1, mapping1Reverse, mapping2,
						mapping2Reverse, resultSize, isRule));
			}
			break;
		case 1: // 1 list
			for (AVLListNode n = (AVLListNode) n2; n != null; n = n.next) {
				addResult(jr, buildJoinedTuple(result, (Tuple) n1.value,
						(Tuple) n.value, mapping1, mapping1Reverse, mapping2,
						mapping2Reverse, resultSize, isRule));
			}
			break;
		case 3:
			for (AVLListNode n = (AVLListNode) n1; n != null; n = n.next) {
				for (AVLListNode m = (AVLListNode) n2; m != null; m = m.next) {
					addResult(jr, buildJoinedTuple(result, (Tuple) n.value,
							(Tuple) m.value, mapping1, mapping1Reverse, mapping2,
							mapping2Reverse, resultSize, isRule));
				}
			}
			break;
		}
	}

	/**
	 * A plain node yields one tuple; a chain yields one per member, starting with the node itself.
	 */
	private void emitJoinSingle(JoinResult jr, Tuple result, AVLNode n1,
			int[] mapping1, int[] mapping1Reverse, int resultSize,
			boolean isRule) {
		int actionCode = 0;
		if (n1 instanceof AVLListNode) {
			actionCode = actionCode | 2;
		}
		if (!(n1 instanceof AVLListNode)) {
			addResult(jr, buildTuple(result, (Tuple) n1.value, mapping1,
					mapping1Reverse, resultSize, isRule));
			return;
		}
		for (AVLListNode n = (AVLListNode) n1; n != null; n = n.next) {
			addResult(jr, buildTuple(result, (Tuple) n.value, mapping1,
					mapping1Reverse, resultSize, isRule));
		}
	}

	/**
	 * Same pairing as emitJoinPairs, but each tuple is built in scratchTuple with isRule false and
	 * handed to the receiver; a true answer means the receiver kept the tuple, so a new buffer of
	 * resultSize columns replaces it before the next pair.
	 */
	private void visitJoinPairs(TupleReceiver visitor, AVLNode n1,
			AVLNode n2, int[] mapping1, int[] mapping1Reverse, int[] mapping2,
			int[] mapping2Reverse, int resultSize) {
		int actionCode = 0;
		if (n1 instanceof AVLListNode) {
			actionCode = actionCode | 2;
		}
		if (n2 instanceof AVLListNode) {
			actionCode = actionCode | 1;
		}
		switch (actionCode) {
		case 0:
			if ( visitor.evaluate(buildJoinedTuple(scratchTuple, (Tuple) n1.value,
					(Tuple) n2.value, mapping1, mapping1Reverse, mapping2,
					mapping2Reverse, resultSize, false))) {
				scratchTuple = new Tuple(new Term[resultSize]);
			}
			break;
		case 2: //1 list
			for (AVLListNode n = (AVLListNode) n1; n != null; n = n.next) {
				if ( visitor.evaluate(buildJoinedTuple(scratchTuple,
						(Tuple) n.value, (Tuple) n2.value, mapping1,
						mapping1Reverse, mapping2, mapping2Reverse,
						resultSize, false))) {
					scratchTuple = new Tuple(new Term[resultSize]);
				}
			}
			break;
		case 1: // 1 list
			for (AVLListNode n = (AVLListNode) n2; n != null; n = n.next) {
				if ( visitor.evaluate(buildJoinedTuple(scratchTuple,
						(Tuple) n1.value, (Tuple) n.value, mapping1,
						mapping1Reverse, mapping2, mapping2Reverse,
						resultSize, false))) {
					scratchTuple = new Tuple(new Term[resultSize]);
				}
			}
			break;
		case 3:
			for (AVLListNode n = (AVLListNode) n1; n != null; n = n.next) {
				for (AVLListNode m = (AVLListNode) n2; m != null; m = m.next) {
					if ( visitor.evaluate(buildJoinedTuple(scratchTuple,
							(Tuple) n.value, (Tuple) m.value, mapping1,
							mapping1Reverse, mapping2, mapping2Reverse,
							resultSize, false))) {
						scratchTuple = new Tuple(new Term[resultSize]);
					}
				}
			}
			break;
		}
	}

	/**
	 * Adds to c the number of tuple pairs the two nodes produce, their chain lengths multiplied,
	 * and returns the new total. Example: chains of 2 and 3 add 6, a chain of 3 against a plain
	 * node adds 3, two plain nodes add 1.
	 */
	private int countPairs(AVLNode n1, AVLNode n2, int c) {
		if (n1 instanceof AVLListNode && n2 instanceof AVLListNode) {
			for (AVLListNode n = (AVLListNode) n1; n != null; n = n.next) {
				for (AVLListNode m = (AVLListNode) n2; m != null; m = m.next) {
					c++;
				}
			}
			return c;
		}
		if (n2 instanceof AVLListNode) {
			for (AVLListNode n = (AVLListNode) n2; n != null; n = n.next) {
				c++;
			}
			return c;
		}
		if (n1 instanceof AVLListNode) {
			for (AVLListNode n = (AVLListNode) n1; n != null; n = n.next) {
				c++;
			}
			return c;
		}
		c++;
		return c;
	}

	/**
	* creates an index for every single argument of this object
	*/
	public void indexArguments() {
		// Builds one tree per stored column; positions are stored column numbers, not translated
		// through map.
		for (int i = 0; i < arity; i++) {
			createIndex(new int[] { i });
		}
	}

	/**
	* creates the indexes that make sense for the arity of this object;
	* for other arities than 3 and 4 an index per argument is created
	*/
	public void indexAll() {
		// Together with their prefixes, the trees chosen for arity 3 and 4 give every non-empty
		// set of columns a cached key listing it in ascending order: for arity 3, (0,1,2) also
		// covers (0) and (0,1), and (1,2) covers (1). Other arities only get single-column trees.
		if (arity == 3) {
			createIndex(new int[] { 0, 1, 2 });
			createIndex(new int[] { 1, 2 });
			createIndex(new int[] { 2 });
			createIndex(new int[] { 0, 2 });
			return;
		}
		if (arity == 4) {
			createIndex(new int[] { 0, 1, 2, 3 });
			createIndex(new int[] { 1, 2, 3 });
			createIndex(new int[] { 2, 3 });
			createIndex(new int[] { 3 });
			
			createIndex(new int[] { 0, 2, 3 });
			createIndex(new int[] { 0, 1, 3 });
			
			createIndex(new int[] { 0, 3 });
			createIndex(new int[] { 1, 3 });
			return;
		}
		for (int i = 0; i < arity; i++) {
			createIndex(new int[] { i });
		}
	}

	/**
	 * joins this set of tuples with another set of tuples.
	 */
	public JoinResult join(BitSet firstTuplesReferencex, ITuples in,
			int[] secondTuplesCommonArguments,
			int[] secondTuplesMissingValueArguments,
			int[] resultMissingValueArguments, int resultArity,
			boolean isRule) {
		// The first side's join columns, copied columns and result positions are all the set bits
		// of the bitset, so each of its columns lands at the same result position; the second side
		// joins on secondTuplesCommonArguments and copies secondTuplesMissingValueArguments into
		// resultMissingValueArguments.
		return join(
				largeindex(firstTuplesReferencex, resultArity), in,
				secondTuplesCommonArguments,

				largeindex(firstTuplesReferencex, resultArity), 

				largeindex(firstTuplesReferencex, resultArity), 

				secondTuplesMissingValueArguments,
				resultMissingValueArguments,
				resultArity, isRule);
	}

	/**
	 * Result tuples have resultArity columns: the first side fills the positions set in
	 * firstTuplesReferencex, the second those set in secondTuplesCommonArguments but not in the
	 * first, and positions set in both are the join columns. Example with resultArity 3, first
	 * {0,1}, second {1,2}: first (a,b) and a second tuple with b at 1 and c at 2 give (a,b,c).
	 * Positions are logical and are translated by each side's map.
	 */
	public JoinResult join(BitSet firstTuplesReferencex, ITuples in,
			BitSet secondTuplesCommonArguments,
			int resultArity, boolean isRule) {
		JoinResult result = TupleStoreFactory.create(resultArity);
		if ( (size() > 0) && (in.size() > 0)) {
			int[] firstTupleIndex = largeindex(firstTuplesReferencex, resultArity);
			BitSet inverseFirstTuplesReference = (BitSet) secondTuplesCommonArguments
					.clone();
			inverseFirstTuplesReference.andNot(firstTuplesReferencex);
			int[] secondTupleIndex = largeindex(inverseFirstTuplesReference,
					resultArity);
			int[] mapping1 = map(firstTupleIndex);
			int[] mapping2 = in.map(secondTupleIndex);
			BitSet tempCommon = (BitSet) firstTuplesReferencex.clone();
			tempCommon.and(secondTuplesCommonArguments);
			Tuple result2 = new Tuple(new Term[resultArity]);
			// With join columns, both sides get a tree on them and are merge-joined; without, the
			// code below forms the full cross product of the two node sets.
			if (tempCommon.cardinality() != 0) {
				BitSet commonBitset = (BitSet) tempCommon.clone();
				TupleIndex itree1 = createIndex(map(commonBitset, resultArity));
				TupleIndex itree2 = in.createIndex(in.map(commonBitset,
						resultArity));
				int[] commonIndex = largeindex(tempCommon, resultArity);
				ColumnComparator comp1 = new ColumnComparator(map(commonIndex),
						in.map(commonIndex));
				ColumnComparator comp2 = new ColumnComparator(in.map(commonIndex),
						map(commonIndex));
				// Each cursor gets the comparator whose first column list fits its own tree, so
				// seek can place a tuple of the other table in it.
				AVLCursor it1 = itree1.cursor(comp1);
				AVLNode n1 = it1.firstNode();
				AVLCursor it2 = itree2.cursor(comp2);
				AVLNode n2 = it2.firstNode();
				int t;
				List nlist = new ArrayList();
				while ((n1 != null) && (n2 != null)) {
					t = comp1.compare((ITuple) n1.value, (ITuple) n2.value);
					switch (t) {
					// Equal keys: first gather the run of second-side nodes with that key into
					// nlist, then pair every first-side node with the same key with each gathered
					// node; both cursors end past the run.
					case 0:
						AVLNode left = n2;
						while ((n2 != null)
								&& (comp1.compare((ITuple) n1.value,
										(ITuple) n2.value) == 0)) {
							nlist.add(n2);
							n2 = it2.nextNode();
						}
						while ((n1 != null)
								&& (comp1.compare((ITuple) n1.value,
										(ITuple) left.value) == 0)) {
							for (Iterator m = nlist.iterator(); m
									.hasNext();) {
								left = (AVLNode) m.next();
								emitJoinPairs(result, result2, n1, left,
										mapping1, firstTupleIndex, mapping2,
										secondTupleIndex, resultArity,
										isRule);
							}
							n1 = it1.nextNode();
						}
						nlist.clear();
						break;
					// The first side is behind, so its cursor seeks the second side's current
					// value instead of stepping node by node; case 1 does the same for the second
					// side.
					case -1:
						n1 = it1.seek(n2.value);
						break;
					case 1:
						n2 = it2.seek(n1.value);
						break;
					}
				}
				return result;
			}
			// Cross product over nodes; emitJoinPairs expands chains on both sides.
			for (Iterator iter1 = iteratorAVLNodes(); iter1.hasNext();) {
				AVLNode n1 = (AVLNode) iter1.next();
				for (Iterator iter2 = in.iteratorAVLNodes(); iter2
						.hasNext();) {
					AVLNode n2 = (AVLNode) iter2.next();
					emitJoinPairs(result, result2, n1, n2, mapping1,
							firstTupleIndex, mapping2, secondTupleIndex,
							resultArity, isRule);
				}
			}
		}
		return result;
	}

	/**
	 * All column arrays except the two Reverse arrays are logical and are translated here:
	 * mapping1 and mapping2 are the join columns compared pairwise, firstTupleIndex and
	 * secondTupleIndex the columns copied, and mapping1Reverse and mapping2Reverse their result
	 * positions. Example: mapping1 [1], mapping2 [0], firstTupleIndex [0,1] to [0,1],
	 * secondTupleIndex [1] to [2] join (a,b) with (b,c) into (a,b,c). Empty join columns give the
	 * cross product.
	 */
	public JoinResult join(int[] mapping1, ITuples in, int[] mapping2,
			int[] firstTupleIndex, int[] mapping1Reverse,
			int[] secondTupleIndex, int[] mapping2Reverse,
			int resultArity, boolean isRule) {
		JoinResult result = TupleStoreFactory.create(resultArity);
		mapping1 = map(mapping1);
		mapping2 = in.map(mapping2);
		firstTupleIndex = map(firstTupleIndex);
		secondTupleIndex = in.map(secondTupleIndex);
		Tuple result2 = new Tuple(new Term[resultArity]);
		if ( (size() > 0) && (in.size() > 0)) {
			if (mapping1.length > 0) {
				TupleIndex itree1 = createIndex(mapping1);
				TupleIndex itree2 = in.createIndex(mapping2);
				ColumnComparator comp1 = new ColumnComparator(mapping1, mapping2);
				ColumnComparator comp2 = new ColumnComparator(mapping2, mapping1);
				AVLCursor it1 = itree1.cursor(comp1);
				AVLNode n1 = it1.firstNode();
				AVLCursor it2 = itree2.cursor(comp2);
				AVLNode n2 = it2.firstNode();
				int t;
				List nlist = new ArrayList();
				while ((n1 != null && n2 != null))
				{
					t = comp1.compare((ITuple) n1.value, (ITuple) n2.value);
					switch (t) {
					case 0:
						AVLNode left = n2;
						while ((n2 != null)
								&& (comp1.compare((ITuple) n1.value,
										(ITuple) n2.value) == 0)) {
							nlist.add(n2);
							n2 = it2.nextNode();
						}
						while ((n1 != null)
								&& (comp1.compare((ITuple) n1.value,
										(ITuple) left.value) == 0)) { //next from first tree
							for (Iterator m = nlist.iterator(); m
									.hasNext();) {
								left = (AVLNode) m.next();
								emitJoinPairs(result, result2, n1, left,
										firstTupleIndex, mapping1Reverse, secondTupleIndex,
										mapping2Reverse, resultArity,
										isRule);
							}
							n1 = it1.nextNode();
						}
						nlist.clear();
						break;
					case -1:
						n1 = it1.seek(n2.value);
						break;
					case 1:
						n2 = it2.seek(n1.value);
						break;
					}
				}
				return result;
			}
			for (Iterator iter1 = iteratorAVLNodes(); iter1.hasNext();) {
				AVLNode n1 = (AVLNode) iter1.next();
				for (Iterator iter2 = in.iteratorAVLNodes(); iter2
						.hasNext();) {
					AVLNode n2 = (AVLNode) iter2.next();
					emitJoinPairs(result, result2, n1, n2, firstTupleIndex,
							mapping1Reverse, secondTupleIndex, mapping2Reverse,
							resultArity, isRule);
				}
			}
		}
		return result;
	}
	
	/**
	 * Same walk as the array-based join, but tuples go to receiver through scratchTuple, and the
	 * return value counts first-side nodes that met at least one partner; in the cross-product
	 * branch it counts first-side nodes when the other side has any node. A chain counts once per
	 * node.
	 */
	public int join(int[] mapping1, ITuples in, int[] mapping2,
			int[] firstTupleIndex, int[] mapping1Reverse,
			int[] secondTupleIndex, int[] mapping2Reverse,
			int resultArity, TupleReceiver receiver) {
		mapping1 = map(mapping1);
		mapping2 = in.map(mapping2);
		firstTupleIndex = map(firstTupleIndex);
		secondTupleIndex = in.map(secondTupleIndex);
		int count = 0;
		scratchTuple = new Tuple(new Term[resultArity]);
		
		if ( (size() > 0) && (in.size() > 0)) {
			if (mapping1.length > 0) {
				TupleIndex itree1 = createIndex(mapping1);
				TupleIndex itree2 = in.createIndex(mapping2);
				ColumnComparator comp1 = new ColumnComparator(mapping1, mapping2);
				ColumnComparator comp2 = new ColumnComparator(mapping2, mapping1);
				AVLCursor it1 = itree1.cursor(comp1);
				AVLNode n1 = it1.firstNode();
				AVLCursor it2 = itree2.cursor(comp2);
				AVLNode n2 = it2.firstNode();
				int t;
				List nlist = new ArrayList();
				while ((n1 != null && n2 != null))
				{
					t = comp1.compare((ITuple) n1.value, (ITuple) n2.value);
					switch (t) {
					case 0:
						AVLNode left = n2;
						while ((n2 != null)
								&& (comp1.compare((ITuple) n1.value,
										(ITuple) n2.value) == 0)) {
							nlist.add(n2);
							n2 = it2.nextNode();
						}
						while ((n1 != null)
								&& (comp1.compare((ITuple) n1.value,
										(ITuple) left.value) == 0)) { //next from first tree
							for (Iterator m = nlist.iterator(); m
									.hasNext();) {
								left = (AVLNode) m.next();
								visitJoinPairs(receiver, n1, left,
										firstTupleIndex, mapping1Reverse, secondTupleIndex,
										mapping2Reverse, resultArity);
							}
							count++;
							n1 = it1.nextNode();
						}
						nlist.clear();
						break;
					case -1:
						n1 = it1.seek(n2.value);
						break;
					case 1:
						n2 = it2.seek(n1.value);
						break;
					}
				}
				return count;
			}
			for (Iterator iter1 = iteratorAVLNodes(); iter1.hasNext();) {
				Iterator iter2 = in.iteratorAVLNodes();
				AVLNode n1 = (AVLNode) iter1.next();
				if (iter2.hasNext()) {
					while (iter2.hasNext()) {
						AVLNode n2 = (AVLNode) iter2.next();
						visitJoinPairs(receiver, n1, n2, firstTupleIndex,
								mapping1Reverse, secondTupleIndex, mapping2Reverse,
								resultArity);
					}
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * Constant columns are appended after the join columns on each side before translation, so the
	 * trees are sorted on join columns then constants; mapping1 [0] with constants1 [2] builds a
	 * tree on stored columns (0,2) under the identity mapping. With constants,
	 * BoundTupleComparator gets the constant positions and terms of both sides.
	 */
	public int joinSelect(int[] mapping1, ITuples in, int[] mapping2,
			int[] firstTupleIndex, int[] mapping1Reverse,
			int[] secondTupleIndex, int[] mapping2Reverse,
			int resultArity, int[] constants1, CodedTerm[] constantTerms1, int[] constants2, CodedTerm[] constantTerms2, TupleReceiver receiver) {

		int count = 0;
		if ( (size() > 0) && (in.size() > 0)) {
			if (constants1.length > 0) {
				int[] tmpMapping1 = new int[mapping1.length + constants1.length];
				System.arraycopy(mapping1, 0, tmpMapping1, 0, mapping1.length);
				System.arraycopy(constants1, 0, tmpMapping1, mapping1.length, constants1.length);
				mapping1 = tmpMapping1;
			}
			if (constants2.length > 0) {
				int[] tmpMapping2 = new int[mapping2.length + constants2.length];
				System.arraycopy(mapping2, 0, tmpMapping2, 0, mapping2.length);
				System.arraycopy(constants2, 0, tmpMapping2, mapping2.length, constants2.length);
				mapping2 = tmpMapping2;
			}
			mapping1 = map(mapping1);
			mapping2 = in.map(mapping2);
			firstTupleIndex = map(firstTupleIndex);
			secondTupleIndex = in.map(secondTupleIndex);
			scratchTuple = new Tuple(new Term[resultArity]);
			
			if (mapping1.length > 0) {
				TupleIndex itree1 = createIndex(mapping1);
				TupleIndex itree2 = in.createIndex(mapping2);

				Comparator comp1, comp2;
				if (constants1.length > 0 || constants2.length > 0) {
					comp1 = new BoundTupleComparator(mapping1, mapping2, constants1, constantTerms1, constants2, constantTerms2);
					comp2 = new BoundTupleComparator(mapping2, mapping1, constants2, constantTerms2, constants1, constantTerms1);
				} else {
					comp1 = new ColumnComparator(mapping1, mapping2);
					comp2 = new ColumnComparator(mapping2, mapping1);
				}
				AVLCursor it1 = itree1.cursor(comp1);
				AVLNode n1 = it1.firstNode();
				AVLCursor it2 = itree2.cursor(comp2);
				AVLNode n2 = it2.firstNode();
				int t;
				List nlist = new ArrayList();
				while ((n1 != null && n2 != null))
				{
					t = comp1.compare(n1.value, n2.value);
					switch (t) {
					case 0:
						// When the second side copies no columns, a match is reported as the
						// stored first-side tuple itself, the second cursor stays put, and count
						// is not raised.
						if (secondTupleIndex.length == 0) {
							receiver.evaluate((ITuple)n1.value);
							n1 = it1.nextNode();
							continue;
						}
						AVLNode left = n2;
						while ((n2 != null)
								&& (comp1.compare(n1.value,
										n2.value) == 0)) {
							nlist.add(n2);
							n2 = it2.nextNode();
						}
						while ((n1 != null)
								&& (comp1.compare(n1.value,
										left.value) == 0)) { //next from first tree
							for (Iterator m = nlist.iterator(); m
									.hasNext();) {
								left = (AVLNode) m.next();
								visitJoinPairs(receiver, n1, left,
										firstTupleIndex, mapping1Reverse, secondTupleIndex,
										mapping2Reverse, resultArity);
							}
							count++;
							n1 = it1.nextNode();
						}
						nlist.clear();
						break;
					case -1:
						n1 = it1.seek(n2.value);
						break;
					case 1:
						n2 = it2.seek(n1.value);
						break;
					}
				}
				return count;
			}
			for (Iterator iter1 = iteratorAVLNodes(); iter1.hasNext();) {
				Iterator iter2 = in.iteratorAVLNodes();
				AVLNode n1 = (AVLNode) iter1.next();
				if (iter2.hasNext()) {
					while (iter2.hasNext()) {
						AVLNode n2 = (AVLNode) iter2.next();
						visitJoinPairs(receiver, n1, n2, firstTupleIndex,
								mapping1Reverse, secondTupleIndex, mapping2Reverse,
								resultArity);
					}
					count++;
				}
			}
		}
		return count;
	}
    
	/**
	 * Returns tuples whose columns in index equal those of the given tuple: the tree is built on
	 * the mapped stored columns, and the comparator compares the logical column list on both
	 * sides. An empty table or an empty index gives an EmptyIterator, never null.
	 */
	public Iterator<ITuple> search(ITuple tuple, BitSet index) {
	    Iterator list = null;
		if ( (size() > 0)) {
			int[] largelist = largeindex(index, arity);
			if (index.cardinality() != 0) {
				int[] smallIndex = map(index, arity);
				TupleIndex stree = createIndex(smallIndex);
				ColumnComparator comp = new ColumnComparator(largelist,
						largelist);
				list = stree.search(tuple, comp);
			}
		}
		if (list == null) {
		    list = new EmptyIterator();
		}
		return list;
	}

	/**
	 * Checks the stored tuples in data, without the mapping.
	 */
	public boolean contains(Object o) {
		if ((size() > 0)) {
			return data.contains(o);
		}
		return false;
	}
	
	/**
	 * Same lookup with a caller-supplied comparator instead of one built from the index columns.
	 */
	public Iterator<ITuple> search(ITuple tuple, BitSet index, Comparator<ITuple> comp) {
		Iterator list = null;
		if ( (size() > 0)) {
			if (index.cardinality() != 0) {
				int[] smallIndex = map(index, arity);
				TupleIndex stree = createIndex(smallIndex);
				list = stree.search(tuple, comp);
			}
		}
		if (list == null) {
			list = new EmptyIterator();
		}
		return list;
	}

	/**
	 * Counts the tuples the bitset join would produce without building any: for each equal key the
	 * nodes of both sides are collected, then countPairs adds their chain lengths multiplied.
	 * Example: one first-side chain of 2 against two plain second-side nodes adds 4. Without join
	 * columns every node pair of the two sides is counted.
	 */
	public int joinCount(BitSet firstTuplesReference, ITuples in,
			BitSet secondTuplesCommonArguments, int resultArity) {
		int count = 0;
		if ( (size() > 0) && (in.size() > 0)) {
			BitSet tempCommon = (BitSet) firstTuplesReference.clone();
			tempCommon.and(secondTuplesCommonArguments);
			if (tempCommon.cardinality() != 0) {
				BitSet commonBitset = (BitSet) tempCommon.clone();
				TupleIndex itree1 = createIndex(map(commonBitset, resultArity));
				TupleIndex itree2 = in.createIndex(in.map(commonBitset,
						resultArity));
				int[] commonIndex = largeindex(tempCommon, resultArity);
				ColumnComparator comp1 = new ColumnComparator(map(commonIndex),
						in.map(commonIndex));
				ColumnComparator comp2 = new ColumnComparator(in.map(commonIndex),
						map(commonIndex));
				AVLCursor it1 = itree1.cursor(comp1);
				AVLCursor it2 = itree2.cursor(comp2);
				AVLNode n1 = it1.firstNode();
				AVLNode n2 = it2.firstNode();
				int t;
				SimpleList nlist1;
				SimpleList nlist2;
				while ((n1 != null) && (n2 != null)) {
					t = comp1.compare((ITuple) n1.value, (ITuple) n2.value);
					switch (t) {
					case 0:
						AVLNode left = n2;
						nlist1 = new SimpleList();
						nlist2 = new SimpleList();
						while ((n2 != null)
								&& (comp1.compare((ITuple) n1.value,
										(ITuple) n2.value) == 0)) {
							nlist2.add(n2);
							n2 = it2.nextNode();
						}
						while ((n1 != null)
								&& (comp1.compare((ITuple) n1.value,
										(ITuple) left.value) == 0)) { //next from first tree
							nlist1.add(n1);
							n1 = it1.nextNode();
						}
						for (Iterator iter1 = nlist1.iterator(); iter1
								.hasNext();) {
							left = (AVLNode) iter1.next();
							for (Iterator iter2 = nlist2.iterator(); iter2
									.hasNext();) {
								count = countPairs(left,
										(AVLNode) iter2.next(), count);
							}
						}
						break;
					case -1:
						n1 = it1.seek(n2.value);
						break;
					case 1:
						n2 = it2.seek(n1.value);
						break;
					}
				}
				return count;
			}
			for (Iterator iter1 = iteratorAVLNodes(); iter1.hasNext();) {
				AVLNode n1 = (AVLNode) iter1.next();
				for (Iterator iter2 = in.iteratorAVLNodes(); iter2
						.hasNext();) {
					AVLNode n2 = (AVLNode) iter2.next();
					count = countPairs(n1, n2, count);
				}
			}
		}
		return count;
	}

	/**
	 * Stops at the first pair of nodes with equal join columns; when the sides share no join
	 * column, any two non-empty sides have a result.
	 */
	public boolean joinHasResults(BitSet firstTuplesReference, ITuples in,
			BitSet secondTuplesCommonArguments, int resultArity) {
		boolean result = false;
		if ( (size() > 0) && (in.size() > 0)) {
			BitSet tempCommon = (BitSet) firstTuplesReference.clone();
			tempCommon.and(secondTuplesCommonArguments);
			if (tempCommon.cardinality() != 0) {
				BitSet commonBitset = (BitSet) tempCommon.clone();
				TupleIndex itree1 = createIndex(map(commonBitset, resultArity));
				TupleIndex itree2 = in.createIndex(in.map(commonBitset,
						resultArity));
				int[] commonIndex = largeindex(tempCommon, resultArity);
				ColumnComparator comp1 = new ColumnComparator(map(commonIndex),
						in.map(commonIndex));
				ColumnComparator comp2 = new ColumnComparator(in.map(commonIndex),
						map(commonIndex));
				AVLCursor it1 = itree1.cursor(comp1);
				AVLCursor it2 = itree2.cursor(comp2);
				AVLNode n1 = it1.firstNode();
				AVLNode n2 = it2.firstNode();
				int t;
				while ((n1 != null) && (n2 != null)) {
					t = comp1.compare((ITuple) n1.value, (ITuple) n2.value);
					switch (t) {
					case 0:
						result = true;
						break;
					case -1:
						n1 = it1.seek(n2.value);
						break;
					case 1:
						n2 = it2.seek(n1.value);
						break;
					}
					if (result) {
						break;
					}
				}
			} else {
				//no common arguments: every pair is a result
				result = true;
			}
		}
		return result;
	}

	/**
	 * Stops as soon as the running pair count exceeds 1. In the cross-product branch it counts
	 * node pairs, so one pair of chains counts as one.
	 */
	public boolean joinHasMoreThanOneResults(BitSet firstTuplesReference,
			ITuples in, BitSet secondTuplesCommonArguments, int resultArity) {
		int count = 0;
		if ( (size() > 0) && (in.size() > 0)) {
			BitSet tempCommon = (BitSet) firstTuplesReference.clone();
			tempCommon.and(secondTuplesCommonArguments);
			if (tempCommon.cardinality() != 0) {
				BitSet commonBitset = (BitSet) tempCommon.clone();
				TupleIndex itree1 = createIndex(map(commonBitset, resultArity));
				TupleIndex itree2 = in.createIndex(in.map(commonBitset,
						resultArity));
				int[] commonIndex = largeindex(tempCommon, resultArity);
				ColumnComparator comp1 = new ColumnComparator(map(commonIndex),
						in.map(commonIndex));
				ColumnComparator comp2 = new ColumnComparator(in.map(commonIndex),
						map(commonIndex));
				AVLCursor it1 = itree1.cursor(comp1);
				AVLCursor it2 = itree2.cursor(comp2);
				AVLNode n1 = it1.firstNode();
				AVLNode n2 = it2.firstNode();
				int t;
				SimpleList nlist1;
				SimpleList nlist2;
				while ((n1 != null) && (n2 != null)) {
					t = comp1.compare((ITuple) n1.value, (ITuple) n2.value);
					switch (t) {
					case 0:
						AVLNode left = n2;
						nlist1 = new SimpleList();
						nlist2 = new SimpleList();
						while ((n2 != null)
								&& (comp1.compare((ITuple) n1.value,
										(ITuple) n2.value) == 0)) {
							nlist2.add(n2);
							n2 = it2.nextNode();
						}
						while ((n1 != null)
								&& (comp1.compare((ITuple) n1.value,
										(ITuple) left.value) == 0)) { //next from first tree
							nlist1.add(n1);
							n1 = it1.nextNode();
						}
						for (Iterator iter1 = nlist1.iterator(); iter1
								.hasNext();) {
							left = (AVLNode) iter1.next();
							for (Iterator iter2 = nlist2.iterator(); iter2
									.hasNext();) {
								count = countPairs(left,
										(AVLNode) iter2.next(), count);
								if (count > 1) {
									return true;
								}
							}
						}
						break;
					case -1:
						n1 = it1.seek(n2.value);
						break;
					case 1:
						n2 = it2.seek(n1.value);
						break;
					}
				}
				return false;
			}
			for (Iterator iter1 = iteratorAVLNodes(); iter1.hasNext();) {
				AVLNode n1 = (AVLNode) iter1.next();
				for (Iterator iter2 = in.iteratorAVLNodes(); iter2
						.hasNext();) {
					AVLNode n2 = (AVLNode) iter2.next();
					if (++count > 1) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the tuples of this table whose common columns match no tuple of in. Case 0 drops the
	 * node and keeps the second cursor where it is, so further first-side nodes with the same key
	 * are dropped too; case -1 means no partner can follow, so the node and its chain are kept.
	 * Merge results are stored tuples, not projected.
	 */
	public SimpleList<ITuple> subtract(BitSet firstTuplesReference1, ITuples in,
			BitSet secondTuplesCommonArguments1) {
		SimpleList result = new SimpleList();
		if ( (size() > 0) && (in.size() > 0)) {
			BitSet tempCommon = (BitSet) firstTuplesReference1.clone();
			tempCommon.and(secondTuplesCommonArguments1);
			BitSet commonBitset = (BitSet) tempCommon.clone();
			TupleIndex itree1 = createIndex(map(commonBitset, arity));
			TupleIndex itree2 = in.createIndex(in.map(commonBitset, arity));
			int[] mapping = largeindex(commonBitset, arity);
			ColumnComparator comp1 = new ColumnComparator(map(mapping),
					in.map(mapping));
			ColumnComparator comp2 = new ColumnComparator(in.map(mapping),
					map(mapping));
			AVLCursor it1 = itree1.cursor(comp1);
			AVLCursor it2 = itree2.cursor(comp2);
			AVLNode n1 = it1.firstNode();
			AVLNode n2 = it2.firstNode();
			int t;
			while (n1 != null && n2 != null) {
				t = comp1.compare((ITuple) n1.value, (ITuple) n2.value);
				switch (t) {
				case 0: //skip all same entries from first tree
					n1 = it1.nextNode();
					continue;
				case -1: //value is less than second entry
					break;
				case 1: //value is bigger than second entry
					//discard obsolete entries from second tree
					//and get a new one.
					n2 = it2.seek(n1.value);
					continue;
				default:
					continue;
				}
				//add all values from first tree
				result.add(n1.value);
				if (n1 instanceof AVLListNode) {
					for (AVLListNode m = ((AVLListNode) n1).next; m != null; m = m.next) {
						result.add(m.value);
					}
				}
				n1 = it1.nextNode();
			}
			// Once the second side is exhausted, every remaining first-side node survives.
			while (n1 != null) {
				result.add(n1.value);
				if (n1 instanceof AVLListNode) {
					for (AVLListNode m = ((AVLListNode) n1).next; m != null; m = m.next) {
						result.add(m.value);
					}
				}
				n1 = it1.nextNode();
			}
			return result;
		}
		// With in empty, every tuple survives; they come through iterator(), so they are
		// projected, and non-deleted ones are marked retained.
		if (size() > 0) {
			for (Iterator iter = iterator(); iter.hasNext();) {
				ITuple tuple = (ITuple) iter.next();
				if (tmsHandler != null && !tuple.isDeleted()) {
					tmsHandler.markRetained(tuple);
				}
				result.add(tuple);
			}
		}
		return result;
	}
	
	
	/**
	 * Anti-join that builds result tuples: first-side nodes whose join columns match no node of in
	 * are copied through firstTupleIndex into mapping1Reverse. An empty in still takes the merge
	 * branch when there are join columns, and the trailing loop copies whatever first-side nodes
	 * remain. With no join columns every tuple is copied and non-deleted ones are marked retained.
	 */
	public JoinResult subtract(int[] mapping1, ITuples in, int[] mapping2,
			int[] firstTupleIndex, int[] mapping1Reverse, int resultArity, boolean isRule) {

		JoinResult result = TupleStoreFactory.create(resultArity);
		mapping1 = map(mapping1);
		mapping2 = in.map(mapping2);
		firstTupleIndex = map(firstTupleIndex);
		Tuple result2 = new Tuple(new Term[resultArity]);
		if ( (size() > 0)) {
			if (mapping1.length > 0) {
				TupleIndex itree1 = createIndex(mapping1);
				TupleIndex itree2 = in.createIndex(mapping2);
				ColumnComparator comp1 = new ColumnComparator(mapping1, mapping2);
				ColumnComparator comp2 = new ColumnComparator(mapping2, mapping1);
				AVLCursor it1 = itree1.cursor(comp1);
				AVLNode n1 = it1.firstNode();
				AVLCursor it2 = itree2.cursor(comp2);
				AVLNode n2 = it2.firstNode();
				int t;
				List nlist = new ArrayList();
				while ((n1 != null && n2 != null))
				{
					t = comp1.compare((ITuple) n1.value, (ITuple) n2.value);
					switch (t) {
					case 0:
						n1 = it1.nextNode();
						continue;
					case -1:
						break;
					case 1:
						n2 = it2.seek(n1.value);
						continue;
					default:
						continue;
					}
					emitJoinSingle(result, result2, n1, firstTupleIndex, mapping1Reverse, resultArity, false);
					n1 = it1.nextNode();
				}
				while (n1 != null) {
					emitJoinSingle(result, result2, n1, firstTupleIndex, mapping1Reverse, resultArity, false);
					n1 = it1.nextNode();
				}
				return result;
			}
			if ( (size() > 0)) {
				for (Iterator iter1 = iteratorAVLNodes(); iter1.hasNext();) {
					AVLNode n1 = (AVLNode) iter1.next();
					ITuple tuple = (ITuple)n1.getValue(); 
					if (tmsHandler != null && !tuple.isDeleted()) {
						tmsHandler.markRetained(tuple);
					}
					emitJoinSingle(result, result2, n1, firstTupleIndex, mapping1Reverse, resultArity, false);
				}
			}
		}
		return result;
	}
	
	/**
	 * Produces no tuples; it only tells the TMS handler the outcome per tuple. A matched
	 * first-side tuple is marked removed unless it is already deleted or its partner is in
	 * undeletedTuples, in which case it is marked unchanged; an unmatched one, and each member of
	 * its chain, is marked retained unless it is in undeletedTuples. A null set counts as empty.
	 */
	public void subtract(BitSet firstTuplesReference, ITuples in,
			BitSet secondTuplesCommonArguments, Set undeletedTuples) {
		
		if ( (size() > 0) && (in.size() > 0)) { 
			//calculate reference bitset
			BitSet tempCommon = (BitSet) firstTuplesReference.clone();
			tempCommon.and(secondTuplesCommonArguments);
			BitSet commonBitset = (BitSet) tempCommon.clone();
			TupleIndex itree1 = createIndex(map(tempCommon, arity));
			TupleIndex itree2 = in.createIndex(in.map(tempCommon, arity));
			int[] mapping = largeindex(commonBitset, arity);
			ColumnComparator comp1 = new ColumnComparator(map(mapping),
					in.map(mapping));
			ColumnComparator comp2 = new ColumnComparator(in.map(mapping),
					map(mapping));
			AVLCursor it1 = itree1.cursor(comp1);
			AVLCursor it2 = itree2.cursor(comp2);
			AVLNode n1 = it1.firstNode();
			AVLNode n2 = it2.firstNode();
			int t;
			while (n1 != null && n2 != null) {
				t = comp1.compare((ITuple) n1.value, (ITuple) n2.value);
				switch (t) {
				case 0: //skip all same entries from first tree 
					// Only the node's own tuple is marked here; chain members behind a matched
					// node get no mark.
					if (tmsHandler != null) {
						if (!((ITuple)n1.value).isDeleted() && (undeletedTuples == null || !undeletedTuples.contains(n2.value))) {
							tmsHandler.markRemoved((ITuple)n1.value);
						} else 
							tmsHandler.markUnchanged((ITuple)n1.value);
					}
					n1 = it1.nextNode();
					continue;
				case -1: //value is less than second entry
					break;
				case 1: //value is bigger than second entry
					//discard obsolete entries from second tree
					//and get a new one.
					n2 = it2.seek(n1.value);
					continue;
				default:
					continue;
				}
				if (tmsHandler != null && (undeletedTuples == null || !undeletedTuples.contains(n1.value))) {
					tmsHandler.markRetained((ITuple)n1.value);
				}
				if (n1 instanceof AVLListNode) {
					for (AVLListNode m = ((AVLListNode) n1).next; m != null; m = m.next) {
						if (tmsHandler != null && (undeletedTuples == null || !undeletedTuples.contains(m.value))) {
							tmsHandler.markRetained((ITuple)m.value);
						}
					}
				}
				n1 = it1.nextNode();
			}
			// After the second side runs out, the rest is marked retained without consulting
			// undeletedTuples.
			while (n1 != null) {
				if (tmsHandler != null)
					tmsHandler.markRetained((ITuple)n1.value);
				if (n1 instanceof AVLListNode) {
					for (AVLListNode m = ((AVLListNode) n1).next; m != null; m = m.next) {
						if (tmsHandler != null)
							tmsHandler.markRetained((ITuple)m.value);
					}
				}
				n1 = it1.nextNode();
			}
			return;
		}
		// With in empty, every projected tuple is marked retained.
		if (size() > 0) {
			for (Iterator iter = iterator(); iter.hasNext();) {
				ITuple t = (ITuple) iter.next();
				if (tmsHandler != null)
					tmsHandler.markRetained(t);
			}
		}
	}


	/**
	 * Copies the projected tuples, deleted ones included, into a new list.
	 */
	public SimpleList<ITuple> getAllTuples() {
		SimpleList<ITuple> list = new SimpleList<ITuple>();
		for (Iterator<ITuple> iter = iterator(); iter.hasNext();) {
			list.add(iter.next());
		}
		return list;
	}

	/**
	* Converts the tuples to a printable string .
	* @return 	a string representing the data.
	*/
	public String toString() {
		// Walks stored tuples in tree order, skipping deleted ones, one tuple per line with no
		// trailing newline.
		StringBuffer result = new StringBuffer();
		boolean first = true;
		for (Enumeration dbeEnum = data.nodes(); dbeEnum.hasMoreElements();) {
			AVLNode dbe = (AVLNode) dbeEnum.nextElement();
			Tuple t = (Tuple)dbe.value;
			if (!t.isDeleted()) {
				if (first) {
					result.append(t.toString());
					first = false;
				}
				else {
					result.append("\n").append(t.toString());
				}
			}
		}
		return result.toString();
	}

	/**
	* Returns if the current tuples have the same content as the tupless in the specified set.
	* @param tuplesb	the tuples set to compare the current tuples to.
	* @return 		if the current tuples have the same content as the tuples in the specified set.
	*/
	public boolean equals(ITuples tuplesb) {
		// This overload takes ITuples, so it does not override Object.equals. Both iterators are
		// walked in step, skipping deleted tuples, so both sides must yield the same order; a,
		// deleted x, b equals a, b.
		Iterator<ITuple> it1 = iterator();
		Iterator<ITuple> it2 = tuplesb.iterator();
		ITuple first, second;
		while ( it1.hasNext() && it2.hasNext()) {
			first = it1.next();
			//skip deleted tuples
			while (first.isDeleted() && it1.hasNext()) {
				first = it1.next();				
			}
			second = it2.next();
			while (second.isDeleted() && it2.hasNext()) {
				second = it2.next();				
			}
			// Only reached with a deleted tuple when one side ran out while skipping.
			if (first.isDeleted() != second.isDeleted()) 
				return false;
			if (!first.isDeleted() && !second.isDeleted() && !first.equals(second)) {
				return false;
			}
		}
		// the longer side may hold only deleted tuples more
		while (it1.hasNext()) if (!it1.next().isDeleted()) return false;
		while (it2.hasNext()) if (!it2.next().isDeleted()) return false;
		return true;
	}

	/**
	 * Returns a key for this Tuples object built from the mapping,
	 * the oneToOne flag and the data index.
	 */
	public TuplesKey getKey () {
		return new TuplesKey (mapping, oneToOne, data);
	}
	
	/**
	 * Writes arity, the active columns, the stored tuples as an array and data's comparator, in
	 * the order readExternal reads them; mapping, statistics, value counts and the TMS handler are
	 * not written.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(arity);
		out.writeObject(index);
		out.writeObject(data.toArray());
		out.writeObject(data.getComparator());
	}

	/**
	 * Rebuilds data with insertAll from the written array and comparator, then initIndexes
	 * restores a fresh cache and the identity mapping.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		arity = in.readInt();
		index = (BitSet)in.readObject();
		Object[] elements = (Object[])in.readObject();
		Comparator comp = (Comparator)in.readObject();
		TupleIndex tTab = new TupleIndex(comp, false);
		tTab.insertAll(elements);
		data = tTab;
		initIndexes();
	}

	/**
	 * These stream and TupleTable operations throw UnsupportedOperationException in this class.
	 */
	public ResultIterator tupleStream() {
		throw new UnsupportedOperationException();
	}

	public TupleTable joinTS(BitSet firstTuplesReference, ITuples in,
			BitSet secondTuplesCommonArguments, int resultArity,
			boolean isRule) {
		throw new UnsupportedOperationException();
	}

	public boolean addTuple(Object[] tuple, boolean isRule) {
		throw new UnsupportedOperationException();
	}

	public TupleTable subtractTS(BitSet firstTuplesReference, ITuples in,
			BitSet secondTuplesCommonArguments) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public void subtractTS(BitSet firstTuplesReference, ITuples in,
			BitSet secondTuplesCommonArguments, Set undeletedTuples) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public boolean isOneToOneMapping() {
		return oneToOne;
	}

	/**
	 * Merges another Tuples of the same arity and active columns into this one and does nothing
	 * otherwise; t must be a Tuples, since it is cast. For each cached key, the other table's tree
	 * under the same key is merged in when it exists; otherwise its projected tuples are added one
	 * by one. The other table is emptied with clear afterwards.
	 */
	public void union(ITuples t) {
		if (((Tuples)t).arity != arity || !((Tuples)t).index.equals(index)) {
			return;
		}
		for (Iterator<IndexKey> iter = indexCache.keySet().iterator(); iter.hasNext(); ) {
			IndexKey key = iter.next();
			TupleIndex myIndex = indexCache.get(key); 
			TupleIndex otherIndex = ((Tuples)t).indexCache.get(key);
			if (otherIndex != null) {
				myIndex.merge(otherIndex);
			} else {
				for (Iterator<ITuple> iter2 = t.iterator(); iter2.hasNext(); ) {
					myIndex.add(iter2.next());
				}
			}
		}
		//release content of the other table
		((Tuples)t).clear();
	}
}
