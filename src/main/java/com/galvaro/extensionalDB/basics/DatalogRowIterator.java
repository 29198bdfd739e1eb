package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;

public class DatalogRowIterator implements Iterator<Object[]> {

	private final org.semanticweb.kaon2.datalog.ResultIterator stream;
	private final Object[] currentRow;
	private final Object[] rowBuffer;

	private final boolean rawRows;
	private boolean advanced;
	
	/** Creates row fetching iterator.
	 * 
	 * @param stream
	 * @param rawRows if true then the full Datalog row is returned otherwise the array is set up without the last column (Tupple ID).
	 * @throws KAON2Exception
	 */
	public DatalogRowIterator(org.semanticweb.kaon2.datalog.ResultIterator stream, boolean rawRows) throws KAON2Exception {
		this.stream = stream;
		this.stream.open();
		this.currentRow = this.stream.getRow();
		this.advanced = true;
		this.rawRows = rawRows;
		if (!rawRows) {
			rowBuffer = new Object[currentRow.length -1];
		} else {
			rowBuffer  = new Object[0];
		}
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

	public Object[] next() {

		try {
			if (!advanced) {
				stream.next();
			}
			advanced = false;
		} catch (KAON2Exception e) {
			throw new IllegalStateException(e);
		}

		// Returns the current row with or without the taple ID column.
		if (rawRows) {
			return currentRow;
		} else {
			// copy the row
			System.arraycopy(currentRow, 0, rowBuffer, 0, rowBuffer.length);
			return rowBuffer;
		}
	}

	public void remove() {
		throw new UnsupportedOperationException();		
	}

}
