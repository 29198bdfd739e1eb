/*
 * Keeps tuples in a TupleBuffer and returns them either straight from the buffer or through a
 * ProjectionIterator when the inherited column map reorders columns. It tracks two arities: its
 * own private arity, which is passed to the TupleBuffer constructor, and the inherited arity,
 * which is set from dropBeforeLength and used as the projection width with outputArity. Tuples
 * come either from an iterator, each passed to the buffer's a method, or from an existing buffer
 * used as is. tupleStream is not supported.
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
public class TupleList extends AbstractTupleCarrier implements
        ITupleCarrier, Serializable {

    private static final long serialVersionUID = 2158482851891415651L;
    /**
     * Shared with clones, because clone passes this same buffer reference.
     */
    private TupleBuffer data = null;
    private TMSHandler tmsInfo;
    private boolean ordered;

    @Override
	public Object clone() {
    	// The arguments follow the constructor's order, own arity before the inherited one, so the
    	// copy keeps both values. The buffer is shared and the column map is copied into a new
    	// array.
    	TupleList theClone =  new TupleList(data, this.arity, super.arity, this.active);
        if (this.columnMap != null) {
        	theClone.columnMap = new int[this.columnMap.length];
		    for (int i = 0; i < this.columnMap.length; i++)
		    	theClone.columnMap[i] = this.columnMap[i];
		}
		theClone.outputArity = this.outputArity;
		theClone.tmsInfo = tmsInfo;
		theClone.ordered = ordered;
		return theClone;
	}

	/**
	 * This hides the inherited arity, so inside this class a plain "arity" means this field. The
	 * inherited one must be written super.arity.
	 */
	private int arity;

    public TupleList(Iterator<ITuple> data, int arity, int dropBeforeLength, BitSet dropped) {

        this.data = new TupleBuffer(arity);
        while (data.hasNext())
        	this.data.a(data.next());

        // The inherited arity takes dropBeforeLength, not the buffer width held in the private
        // field.
        super.arity = dropBeforeLength;
        this.active = dropped;
        this.arity = arity;
    }

    public TupleList(TupleBuffer buffer, int arity, int dropBeforeLength, BitSet dropped) {
        this.data = buffer;
        super.arity = dropBeforeLength;
        this.active = dropped;
        this.arity = arity;
    }

    public int size() {
        return data.a();
    }

    public Iterator<ITuple> iterator() {
        // No projection when the map is null or maps each index to itself, such as {0,1}. A map
        // like {1,0} is projected.
        if(columnMap == null || isIdentityOrder()) {
            return data.iterator();
        }
        else {
            // super.arity is named explicitly, because a plain arity would pick the private buffer
            // width.
            return new ProjectionIterator(columnMap, data.iterator(), Math.max(super.arity, outputArity), active, tmsInfo, ordered);
        }
    }

    public Iterator<ITuple> iteratorData() {
        return data.iterator();
    }


    private boolean isIdentityOrder() {
        // An empty map also counts as identity, since the loop finds no mismatch.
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
        // Each character is XORed with one of five keys chosen by its index mod 5. The same pass
        // restores the input, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public org.semanticweb.kaon2.datalog.ResultIterator tupleStream() throws KAON2Exception {
        // Always throws, so callers must read tuples through iterator instead.
        throw new UnsupportedOperationException(unsupportedMessage);
    }
}
