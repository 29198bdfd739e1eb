/*
 * Wraps a DynVector of tuples as a tuple carrier of a given arity, with an active-column BitSet
 * and an optional column projection. Reads that respect the projection go through iterator(). It
 * returns the raw vector iterator when there is no projection or when the projection maps each
 * column to itself, and otherwise wraps that iterator in a ProjectionIterator. iteratorData()
 * always bypasses the projection. The constructors keep the caller's vector, except the iterator
 * constructor, which copies the tuples into a new one.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.tms.TMSHandler;
import com.galvaro.utils.DynVector;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.TupleIndex;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Stores a rowset of a given arity as a list of tuples. 
 */
public class TupleStore extends AbstractTupleCarrier implements ITupleCarrier, Serializable
{
	private static final long serialVersionUID = 2158482851891415651L;
	private DynVector<ITuple> tuples = null;
    private TMSHandler tms;
    private boolean lazy;

	/**
	 * One TupleIndex slot per column, allocated empty with length equal to arity.
	 */
	private TupleIndex[] slots;

	private static final String EXCEPTION_MESSAGE = decode("");

	/**
	 * Restores an encoded string constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// applying decode twice returns the input; the result is interned.
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 35;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
    
    public Object clone()
    {
        // Shallow copy: the clone shares this store's tuple vector and active BitSet. The
        // projection array is copied below, so the two stores can change their mappings
        // independently, and the constructor allocates fresh slots.
        TupleStore newTS = new TupleStore(tuples,arity,active, tms, lazy);
        if (columnMap != null) {
        	newTS.columnMap = new int[columnMap.length];
            for (int i=0; i<columnMap.length; i++)
                newTS.columnMap[i] = columnMap[i];
        }
        newTS.outputArity = outputArity;
        newTS.tms = tms;
        newTS.lazy = lazy;
        return newTS;
    }
    
    public TupleStore(DynVector<ITuple> tuples, int arity, BitSet index, TMSHandler tms, boolean lazy) {
        this(tuples, arity, index, null, tms, lazy);
    }
    
	public TupleStore(DynVector<ITuple> tuples, int arity, BitSet index, int[] projection, TMSHandler tms, boolean lazy) {
		this.tuples = tuples;
		this.arity = arity;
		this.active = index;
		this.columnMap = projection;
		this.slots = new TupleIndex[arity];
		this.tms = tms;
		this.lazy = lazy;
	}

    /**
     * Constructor wrapping the given tuples without projection
     * @param tuples
     * @param arity
     * @param index
     */
    public TupleStore(DynVector<ITuple> tuples, int arity, BitSet index) {
        this(tuples, arity, index, null);
    }

    /**
     * Constructor wrapping the given tuples with the given projection
     * @param tuples
     * @param arity
     * @param index
     * @param projection
     */
    public TupleStore(DynVector<ITuple> tuples, int arity, BitSet index, int[] projection) {
        this.tuples = tuples;
        this.arity = arity;
        this.active = index;
        this.columnMap = projection;
        this.slots = new TupleIndex[arity];
    }

	/**
	 * Copy constructor built with an iterator over tuples
	 * @param iterator
	 * @param arity
	 * @param index
	 */
    public TupleStore(Iterator<ITuple> iterator, int arity, BitSet index) 
    {
        super();
        // This constructor drains the iterator into its own vector and leaves the projection null,
        // so iterator() returns the stored tuples unchanged.
        this.tuples = new DynVector<ITuple>();
        while (iterator.hasNext()) {
            tuples.add(iterator.next());
        }
        this.arity = arity;
        this.active = index;
    }
    
    /**
     * Implements the interface
     * @see com.galvaro.extensionalDB.basics.ITupleCarrier#size()
     */
    public int size() {
        return tuples.size();
    }
    
    /**
     * Implements the interface
     * @see com.galvaro.extensionalDB.basics.ITupleCarrier#getTuplesAsList()
     */
    public SimpleList<ITuple> getTuplesAsList() {
    	SimpleList<ITuple> result = new SimpleList<ITuple>();
        // Without a projection the raw tuples are copied out directly; otherwise the list is built
        // through iterator(), so each entry is projected.
        if (columnMap==null) {
			for (ITuple tuple: tuples) {
				result.add(tuple);
			}
        } else {
            for (ITuple tuple: this) {
            	result.add(tuple);
            }
        }
    	return result;    
    }
    
    /**
     * Implements the interface
     * @see com.galvaro.extensionalDB.basics.ITupleCarrier#iterator()
     */
    public Iterator<ITuple> iterator() {
        if (columnMap==null || isIdentityMapping()) return tuples.iterator(); 
            else 
        return new ProjectionIterator(
        		columnMap,tuples.iterator(), Math.max(arity,outputArity), active, tms, lazy);
    }

    public Iterator<ITuple> iteratorData() {
        return tuples.iterator(); 
    }

    /**
     * Checks whether the array of projected positions is just an identity mapping
     */
    private boolean isIdentityMapping() {
        // Example: the map {0,1,2} is an identity and {1,0,2} is not; a map shorter than arity
        // still counts as identity if each entry equals its position.
        for (int i=0; i<columnMap.length; i++) if (columnMap[i] != i) return false;
        return true;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
    	StringBuffer s = new StringBuffer();
    	for (ITuple tpl: tuples) {
    		s.append(tpl.toString());
    		s.append("\n");
    	}
    	return s.toString();
    }
    
    
	public boolean isAVL() {        
        return false;
    }

    public org.semanticweb.kaon2.datalog.ResultIterator tupleStream() throws KAON2Exception {
        // This carrier offers no ResultIterator stream; every call throws.
        throw new UnsupportedOperationException(EXCEPTION_MESSAGE);
    }

}
