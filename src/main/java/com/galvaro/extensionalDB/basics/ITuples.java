/*
 * Declares a collection of tuples with one arity that can be reordered through an int mapping,
 * searched through BitSet-selected indexes, and combined by join, subtract and union. Tuples can
 * be added or removed singly or many at a time. Two families exist side by side: join and subtract
 * return JoinResult or SimpleList, while the TS variants return TupleTable and declare
 * KAON2Exception.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.tms.TMSHandler;
import com.galvaro.utils.AVLNode;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.TupleIndex;

import java.util.BitSet;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A collection of tuples.
 */
@ExcludePublicMembers
public interface ITuples extends Iterable<ITuple> {
	
	/**
	 * The overload below takes the positions to move as a BitSet plus a new argument count instead
	 * of an int array.
	 */
	abstract public int[] map(int[] arguments);

	
	/**
	 * Remaps the tuples, so that the arguments at the oldArgument positions are moved.
	 */
	abstract public int[] map(BitSet oldArguments, int newArguments);
	abstract public void clear();
	
	abstract public void setTMSHandler(TMSHandler handler,boolean verify);
	
	abstract public int getNumberOfDifferentValues(int i);
	
	abstract public void setMapping(int[] mapping);
	abstract public int[] getMapping();
	abstract public Object clone();
	abstract public Iterator<ITuple> search(ITuple tuple,BitSet index);
	abstract public boolean contains(Object o);
	/**
	 * Of the two subtract forms, this one returns the remaining tuples, and the next returns
	 * nothing but takes a Set as well.
	 */
	abstract public SimpleList<ITuple> subtract(BitSet index1,ITuples otherTuples,BitSet index2);
	abstract public void subtract(BitSet index1,ITuples otherTuples,BitSet index2,Set others);
	abstract public void setIndex(BitSet arguments);
	abstract public BitSet getIndex();
	abstract public Iterator<AVLNode<ITuple>> iteratorAVLNodes();

	abstract public Iterator<ITuple> iterator();
	abstract public Iterator<ITuple> iteratorData();

	abstract public int size();
	abstract public int getArity();
	
	/**
	 * changedBySemiNaive accompanies every add, whether tuples arrive as a list, an iterator, a
	 * single ITuple or a raw Object[].
	 */
	abstract public void addTuples(SimpleList tuples,boolean changedBySemiNaive);
	
	abstract public void addTuples(Iterator<ITuple> i,boolean changedBySemiNaive);
	
	/**
	 * 
	 * @param newTuple
	 * @return true if the tuple was added
	 */
	abstract public boolean addTuple(ITuple newTuple,boolean changedBySemiNaive);


	/**
	 * Unlike addTuple, this reports its outcome as an int rather than a boolean.
	 */
	abstract public int removeTuple(ITuple tuple);
	
	abstract public <T> TupleIndex<T> createIndex(int[] fields);

	abstract public<T> TupleIndex<T> createIndex(Iterator<ITuple> iterator,
			BitSet filter);

	
	abstract public TupleIndex getIndex(int[] fieldPath);
	
	abstract public void setIndex(TupleIndex<ITuple> index,int[] fields);	

	abstract public void indexAll();
	
	abstract public void indexArguments();
	
	/**
	 * joinCount, joinHasResults and joinHasMoreThanOneResults take the same indexes and recursion
	 * depth but no splitUnknown flag. They answer with a count or a yes/no instead of a
	 * JoinResult.
	 */
	abstract public JoinResult join(BitSet index1,ITuples tuples,BitSet index2,int recursionDepth,boolean splitUnknown);

	public int joinCount(BitSet index1,ITuples tuples,BitSet index2,int recursionDepth);

	public boolean joinHasResults(BitSet index1,ITuples tuples,BitSet index2,int recursionDepth);
	
	public boolean joinHasMoreThanOneResults(BitSet index1,ITuples tuples,BitSet index2,int recursionDepth);

	public SimpleList<ITuple> getAllTuples();
	
	//---Methods for TS implementation ---
	
	public void union(ITuples tuples);
	
	public TupleTable joinTS(BitSet index1,ITuples tuples,BitSet index2,int recursionDepth,boolean splitUnknown) throws KAON2Exception;
	
	/**
	 * @param data
	 * @param changedBySemiNaive
	 * @return true if the tuple was added
	 */
	public boolean addTuple(Object[] data, boolean changedBySemiNaive);
	
	public TupleTable subtractTS(BitSet index1,ITuples otherTuples,BitSet index2) throws KAON2Exception;
	public void subtractTS(BitSet index1,ITuples otherTuples,BitSet index2,Set others) throws KAON2Exception;

	/**
	 * Unlike ITupleCarrier.tupleStream, this declares no KAON2Exception.
	 */
	public org.semanticweb.kaon2.datalog.ResultIterator tupleStream();

	public boolean isOneToOneMapping();

	public Object getKey();

	public void clearIndices();
}
