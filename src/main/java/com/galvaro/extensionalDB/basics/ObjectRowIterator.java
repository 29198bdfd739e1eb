/*
 * Walks a TupleBuffer3 row by row, copying each row out of the current block and moving to the
 * next block once the offset reaches the block size.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the rows of a {@link TupleBuffer3}; each row holds the
 * arguments followed by the ATMS node.
 */
public class ObjectRowIterator implements Iterator<Object[]> {

	protected final TupleBuffer3 buffer;

	protected int count;

	protected int blockIndex;

	protected int offset;

	public ObjectRowIterator(TupleBuffer3 buffer) {
		this.buffer = buffer;
	}

	public boolean hasNext() {
		return count < buffer.size;
	}

	public Object[] next() {
		if (count >= buffer.size) {
			throw new NoSuchElementException();
		}
		Object[] row = createRow();
		// The length of the row from createRow sets how many columns are copied, so a subclass
		// returning a shorter row gets only the leading columns.
		System.arraycopy(buffer.blocks[blockIndex], offset, row, 0, row.length);
		offset += buffer.stride;
		if (offset >= buffer.blockSize) {
			offset = 0;
			blockIndex++;
		}
		count++;
		return row;
	}

	protected Object[] createRow() {
		return new Object[buffer.stride];
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
