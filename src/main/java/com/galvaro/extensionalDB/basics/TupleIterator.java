/*
 * Walks a TupleBuffer3's blocks row by row, building a fresh Tuple for each, linked with its ATMS
 * node.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Term;

class TupleIterator implements Iterator<ITuple> {
    
    int count;
    int blockIndex;
    int offset;
    
    final TupleBuffer3 buffer;

    TupleIterator(TupleBuffer3 tb) {
        this.buffer = tb;
        count = 0;
        blockIndex = 0;
        offset = 0;
    }

    public boolean hasNext() {
        return count < buffer.size;
    }

    public Tuple next() {
        final Term[] terms = new Term[buffer.arity];
        final Tuple tuple = new Tuple(terms);
        // A row takes stride slots: arity terms, then its node.
        System.arraycopy(buffer.blocks[blockIndex], offset, terms, 0, buffer.arity);
        final ATMSNode node = (ATMSNode) buffer.blocks[blockIndex][offset+buffer.arity];
        tuple.setATMSNode(node);
        if (node!=null) {
            node.attachTuple(tuple);
        }
        offset += buffer.stride;
        // With stride 3 and blockSize 6, rows sit at offsets 0 and 3; offset 6 moves to the next
        // block.
        if (offset >= buffer.blockSize) {
            offset = 0;
            blockIndex += 1;
        }
        count += 1;
        return tuple;
    }

    public void remove() {
    }
}
