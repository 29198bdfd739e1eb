package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.ListIterator;
import com.galvaro.utils.SimpleList;

import java.util.BitSet;
import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;

@ExcludePublicMembers
public interface ITupleCarrier extends Iterable<ITuple>{

    /**
     * @return true iff iterator returns AVL nodes.
     */
    public boolean isAVL();

    /**
     * returns relation which created the Tuple
     */
    public Object getSource();
    /**
     * set relation which created the Tuple
     * @param relation
     */
    public void setSource( Object relation );

    public Object clone();

    public BitSet getProcessedBodies();
    public void setProcessedBody(int i);
    public void setProcessedBodies(BitSet body);

    public void setBodySequence(ListIterator body);
    public ListIterator getBodySequence();

    /**
     * increment reference counter
     */
    public void incRef(int count);

    /**
     * decrement reference counter
     */
    public void decRef();

    /**
     * @return reference counter value
     */
    public int getRef();

    public int size();
    public SimpleList<ITuple> getTuplesAsList();
    public BitSet getIndex();

    //to get tuples:
    public Iterator<ITuple> iterator();

    public org.semanticweb.kaon2.datalog.ResultIterator tupleStream() throws KAON2Exception;

    public Iterator<ITuple> iteratorData();

    public int getArity();
    public void setArity( int arity );

    public void multiplyMapping(int[] permutedIncomingMapping);
    public int[] getMapping();
    public void setMapping(int[] mapping);
}
