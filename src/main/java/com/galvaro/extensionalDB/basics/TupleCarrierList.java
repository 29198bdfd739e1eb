/*
 * Carries a list of tuples in memory together with the arity, active-column set and optional
 * column map inherited from AbstractTupleCarrier. Iteration hands out the stored tuples directly
 * unless the column map reorders columns, in which case a ProjectionIterator remaps each tuple.
 * The list given to a constructor is kept as is, and clone() shares it, so changes to one
 * carrier's list show in its clones. Constructors taking an iterator drain it into a new list.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.tms.TMSHandler;
import com.galvaro.utils.SimpleList;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A simple implementation of TupleCarrier:
 * Is based on an unsorted SimpleList.
 */
@ExcludePublicMembers
public class TupleCarrierList extends AbstractTupleCarrier implements ITupleCarrier,Serializable {
	
	private static final long serialVersionUID = 2158482851891415651L;
	private SimpleList<ITuple> tuples = null;
    /**
     * Together with tmsNode, only passed on to ProjectionIterator; the constructors without them
     * leave false and null.
     */
    private boolean checked;
    private TMSHandler tmsNode;
    private static final String unsupportedMessage;

    static {
    	// the message is stored XOR-encoded
    	char[] chars = "".toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		int key;
    		switch (i % 5) {
    			case 0: key = 56; break;
    			case 1: key = 13; break;
    			case 2: key = 2; break;
    			case 3: key = 18; break;
    			default: key = 12; break;
    		}
    		chars[i] = (char) (chars[i] ^ key);
    	}
    	unsupportedMessage = new String(chars).intern();
    }

    public TupleCarrierList(SimpleList<ITuple> t, int arity, BitSet active, TMSHandler tmsNode, boolean checked) {
    	this(t, arity, active, null, tmsNode, checked) ;
    }
 
    public TupleCarrierList(SimpleList<ITuple> t, int arity, BitSet active, int[] columnmap, TMSHandler tmsNode, boolean checked) {
    	this.tuples = t;
    	this.arity = arity;
    	this.active = active;
    	columnMap = columnmap;
    	this.tmsNode = tmsNode;
    	this.checked = checked;
    }
  
    public TupleCarrierList(SimpleList<ITuple> t, int arity, BitSet active){
        this(t, arity, active, (int[]) null);
    }

    public TupleCarrierList(SimpleList<ITuple> t, int arity, BitSet active, int[] columnmap){
    	this.tuples = t;
    	this.arity = arity;
    	this.active = active;
    	columnMap = columnmap;
    }
    public TupleCarrierList(Iterator<ITuple> iterator, int arity, BitSet active) {
    	// The field starts null, so a fresh list is created here every time.
    	if (tuples==null)
    		tuples = new SimpleList<ITuple> ();
    	while (iterator.hasNext()){
    		tuples.add(iterator.next());
        	if (Tuple.loopBreak) break;
    	}
    	this.arity = arity;
    	this.active = active;
	}
    	
    public TupleCarrierList(ITupleIterator iterator, int arity, BitSet active) throws KAON2Exception {
    	if (tuples==null)
    		tuples = new SimpleList<ITuple> ();
    	while (iterator.hasNext()){
    		tuples.add(iterator.next());
        	if (Tuple.loopBreak) break;
    	}
    	this.arity = arity;
    	this.active = active;
	}

	/** Clone
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone() {
    	// The clone shares the same tuple list; only columnMap is copied element by element.
    	TupleCarrierList clone = new TupleCarrierList(this.tuples, arity, active, tmsNode, checked);
    	if (columnMap != null) {
    		clone.columnMap = new int[columnMap.length];
    		for (int z = 0; z<columnMap.length; z++){
    			clone.columnMap[z] = columnMap[z];
    	    	if (Tuple.loopBreak)break;
    		}
    	}
    	clone.outputArity = outputArity;
    	clone.tmsNode = this.tmsNode;
    	clone.checked = this.checked;
	
    	return clone;
    }

	/**
	 * Size operation, directly redirecting to the List
	 */
	public int size() {
		return tuples.size();
	}
	
	/**
	 *  Returns the tuples, projected through the column map if one is set.
	 */
	public SimpleList<ITuple> getTuplesAsList() {
		// Without a map the internal list itself is returned, so changing it changes this carrier.
		if (columnMap==null){
			return tuples;
		}
		SimpleList<ITuple> result = new SimpleList<ITuple>();
		for (ITuple tup : this){
			result.add(tup);
        	if (Tuple.loopBreak) break;
		}
		return result;
	}
	
	/**
	 * Iterator creating an iterator over the underlying Tuples-Store.
	 * @return
	 */
	public Iterator<ITuple> iterator() {
		// A map {0,1,2} counts as identity and tuples are served unwrapped; {1,0} goes through
		// ProjectionIterator with width max(arity, outputArity).
		if (columnMap==null || isIdentityProjection()){
			return tuples.iterator();
		} else {
			return new ProjectionIterator(columnMap, tuples.iterator(), Math.max(arity, outputArity), active, tmsNode, checked);
		}

	}

	/**
	 * Always ignores the column map and yields the stored tuples.
	 */
	public Iterator<ITuple> iteratorData() {
		return tuples.iterator();
	}
	private boolean isIdentityProjection(){
		for (int i=0; i<columnMap.length; i++){
			// Only the map's own length is checked, so {0,1} on an arity-3 carrier also counts as
			// identity.
			if (columnMap[i] != i) return false;	
        	if (Tuple.loopBreak) break;
		}
		return true;
	}
  
	/**
	 * toString method. It will list all the Tuples, in a simple list-structure
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Prints the stored tuples one per line, without applying the column map.
		for (Object o : tuples){
			buffer.append(o.toString());
			buffer.append("\n");
        	if (Tuple.loopBreak) break;
		}
		return buffer.toString();

	}

	public boolean isAVL() {
		return false;
	}

	public org.semanticweb.kaon2.datalog.ResultIterator tupleStream() throws KAON2Exception {
		// A list-backed carrier has no Datalog result stream, so this always throws.
		throw new UnsupportedOperationException(unsupportedMessage);
	}
}
