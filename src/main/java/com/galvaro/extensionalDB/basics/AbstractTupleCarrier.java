package com.galvaro.extensionalDB.basics;

import com.galvaro.utils.ListIterator;
import com.galvaro.utils.SimpleList;

import java.io.Serializable;
import java.util.BitSet;

/**
 * Common state of the tuple carriers: the arity of the carried tuples, the
 * active (bound) columns, an optional column map through which the tuples are
 * read, reference counting and the bookkeeping of the rule bodies processed.
 */
public abstract class AbstractTupleCarrier implements ITupleCarrier, Serializable {

	private static final long serialVersionUID = 1L;

	/** arity of the carried tuples */
	protected int arity;

	/** the active columns */
	protected BitSet active;

	/** output column i is read from column columnMap[i] (-1: none), null: identity */
	protected int[] columnMap;

	/** the width of the mapped tuples */
	protected int outputArity;

	private transient Object source;

	private BitSet processedBodies;

	private transient ListIterator bodySequence;

	private int refCount;

	public abstract Object clone();

	public Object getSource() {
		return source;
	}

	public void setSource(Object relation) {
		this.source = relation;
	}

	public BitSet getProcessedBodies() {
		return processedBodies;
	}

	public void setProcessedBody(int i) {
		if (processedBodies == null) {
			processedBodies = new BitSet();
		}
		processedBodies.set(i);
	}

	public void setProcessedBodies(BitSet body) {
		this.processedBodies = body;
	}

	public void setBodySequence(ListIterator body) {
		this.bodySequence = body;
	}

	public ListIterator getBodySequence() {
		return bodySequence;
	}

	public void incRef(int count) {
		refCount += count;
	}

	public void decRef() {
		refCount--;
	}

	public int getRef() {
		return refCount;
	}

	public BitSet getIndex() {
		return active;
	}

	public int getArity() {
		return Math.max(arity, outputArity);
	}

	public void setArity(int arity) {
		this.arity = arity;
	}

	/**
	 * Reads the tuples through a further map: the new column i is the present
	 * column permutedIncomingMapping[i] (-1: none).
	 */
	public void multiplyMapping(int[] permutedIncomingMapping) {
		int[] result = new int[permutedIncomingMapping.length];
		BitSet bound = new BitSet();
		for (int i = 0; i < result.length; i++) {
			int j = permutedIncomingMapping[i];
			if (j == -1 || (active != null && !active.get(j))) {
				result[i] = -1;
			} else {
				result[i] = columnMap == null ? j : (j < columnMap.length ? columnMap[j] : -1);
			}
			if (result[i] != -1) {
				bound.set(i);
			}
		}
		columnMap = result;
		active = bound;
		outputArity = result.length;
	}

	public int[] getMapping() {
		return columnMap;
	}

	public void setMapping(int[] mapping) {
		this.columnMap = mapping;
		if (mapping != null) {
			outputArity = mapping.length;
		}
	}

	/**
	 * @return the tuples as read through the column map
	 */
	public SimpleList<ITuple> getTuplesAsList() {
		SimpleList<ITuple> result = new SimpleList<ITuple>();
		for (ITuple tuple : this) {
			result.add(tuple);
		}
		return result;
	}
}
