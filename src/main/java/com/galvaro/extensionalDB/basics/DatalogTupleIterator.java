/*
 * Adapts a KAON2 Datalog result stream into a Java Iterator of ITuple objects. The row array is
 * fetched once in the constructor and kept in currentRow, so every next() reads that same array
 * object and builds a fresh Tuple from it. The advanced flag lets hasNext() move the stream ahead
 * once without the following next() moving it again.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class DatalogTupleIterator implements Iterator<ITuple> {

	private final org.semanticweb.kaon2.datalog.ResultIterator stream;
	private final Object[] currentRow;
	/**
	 * True when the stream already sits on the row that next() will return; the constructor sets
	 * it so the first row is returned without a stream.next() call.
	 */
	private boolean advanced;
	

	public DatalogTupleIterator(org.semanticweb.kaon2.datalog.ResultIterator stream) throws KAON2Exception {
		this.stream = stream;
		this.currentRow = this.stream.getRow();
		this.stream.open();
		this.advanced = true;
	}
	
	public boolean hasNext() {
		boolean hasMore;
		try {
			if (!this.advanced) {
				stream.next();
				advanced = true;
			}
			hasMore = !stream.hasNext();
		} catch (KAON2Exception e) {
			try {
				stream.close();
			} catch (KAON2Exception ecl) {
			}
			hasMore = false;
		} 
		return hasMore;
	}

	public ITuple next() {
		try {
			if (!advanced) {
				stream.next();
			} 
			advanced = false;
		} catch (KAON2Exception e) {
			// The checked KAON2 failure is wrapped because Iterator.next cannot declare it.
			throw new IllegalStateException(e);
		}
		
		// Convert to a tuple, the last column holds the ATMS node
		
		Term[] tpl = new Term[currentRow.length-1];				
		// A row of length 3 copies columns 0 and 1 into the tuple, and column 2 is attached as the
		// node.
		System.arraycopy(currentRow, 0, tpl, 0, tpl.length);
		ITuple r = new Tuple(tpl);
		r.setATMSNode((ATMSNode) currentRow[currentRow.length-1]);
		return r;
	}

	public void remove() {
		throw new UnsupportedOperationException();		
	}

}
