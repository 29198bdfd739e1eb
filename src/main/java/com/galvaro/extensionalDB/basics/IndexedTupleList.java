/*
 * Holds tuples in a JoinResult store and returns them either straight from the store or through a
 * ProjectionIterator when the inherited column map reorders columns. Tuples come either from an
 * iterator, copied into a new store made by TupleStoreFactory, or from an existing JoinResult that
 * is used as is. The constructor's length becomes the inherited arity and its BitSet the inherited
 * active set. Together with outputArity, these feed the projection. tupleStream is not supported
 * and always throws.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.tms.TMSHandler;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 *  This class represents a list of tuples.
 */
public class IndexedTupleList extends AbstractTupleCarrier implements
        ITupleCarrier, Serializable {

    private static final long serialVersionUID = 2158482851891415651L;
    /**
     * Backing store. clone hands the same reference to the copy, so both see one store.
     */
    private JoinResult data = null;
    /**
     * Passed to ProjectionIterator along with ordered. clone copies both to the new list.
     */
    private TMSHandler tmsInfo;
    private boolean ordered;

    @Override
	public Object clone() {
    	// The store is shared, but the column map gets a fresh array filled element by element, so
    	// a later change to one list's map leaves the other's alone.
    	IndexedTupleList theClone =  new IndexedTupleList(data, this.arity, this.active);
        if (this.columnMap != null) {
        	theClone.columnMap = new int[this.columnMap.length];
		    for (int i = 0; i < this.columnMap.length; i++)
		    	theClone.columnMap[i] = this.columnMap[i];
		}
		theClone.outputArity = this.outputArity;
		theClone.tmsInfo = this.tmsInfo;
		theClone.ordered = this.ordered;
		return theClone;
	}


    public IndexedTupleList(Iterator<ITuple> data, int dropBeforeLength, BitSet dropped) {

        // The store is sized from dropBeforeLength, and the loop drains the given iterator
        // completely.
        this.data = TupleStoreFactory.create(dropBeforeLength);
        while (data.hasNext())
        	this.data.add(data.next());

        this.arity = dropBeforeLength;
        this.active = dropped;
    }

    public IndexedTupleList(JoinResult buffer, int dropBeforeLength, BitSet dropped) {
        this.data = buffer;
        this.arity = dropBeforeLength;
        this.active = dropped;
    }

    public int size() {
        return data.size();
    }

    public Iterator<ITuple> iterator() {
        // Projection is skipped when no map is set or every position maps to itself. For example,
        // {0,1,2} reads the store directly, while {2,0} goes through ProjectionIterator with width
        // max(arity, outputArity).
        if(columnMap == null || isIdentityOrder()) {
            return data.iterator();
        }
        else {
            return new ProjectionIterator(columnMap, data.iterator(), Math.max(arity, outputArity), active, tmsInfo, ordered);
        }
    }

    /**
     * Always the raw stored order, whatever columnMap says.
     */
    public Iterator<ITuple> iteratorData() {
        return data.iterator();
    }

    private boolean isIdentityOrder() {
        // An empty map passes this loop and counts as identity. The caller has already ruled out
        // null.
        for(int i = 0; i < columnMap.length; ++i) {
            if(columnMap[i] != i) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (Iterator iterator = data.iterator(); iterator.hasNext();) {
            Object t = iterator.next();
            buf.append(t.toString());
            buf.append("\n");
        }
        return buf.toString();
    }

    public boolean isAVL() {
        return false;
    }

    private static final String unsupportedMessage = decode("");

    // the message is stored XOR-encoded with a five-value key
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys picked by its index mod 5, so indices 0, 5
        // and 10 share a key. Running the same pass twice gives back the input, and the result is
        // interned.
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

	public JoinResult getData() {
		return data;
	}

    public org.semanticweb.kaon2.datalog.ResultIterator tupleStream() throws KAON2Exception {
        // Every call throws. Use iterator or getData to read tuples.
        throw new UnsupportedOperationException(unsupportedMessage);
    }
}
