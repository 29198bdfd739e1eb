package com.galvaro.extensionalDB.basics;

import java.io.Serializable;

/**
 * A block of rows of a {@link TupleTable}, stored one after the other in one
 * array. A block created with size n holds n-1 rows.
 */
public class TupleBlock implements Serializable {

	private static final long serialVersionUID = 1L;

	/** the number of columns of a row */
	final int columns;

	/** the rows, row i at i*columns */
	final Object[] data;

	/** whether rows may be identifier rows (an {@link IntValue} in the first column) */
	final boolean hasIdentifiers;

	/** the number of rows stored */
	int rowCount;

	/** the size of the block */
	final int tupleCount;

	/** the number of array slots filled */
	int filled;

	private Object[] args;

	public TupleBlock(int columns, int blockSize, boolean hasIdentifiers) {
		this.columns = columns;
		this.tupleCount = blockSize;
		this.hasIdentifiers = hasIdentifiers;
		this.data = new Object[Math.max(blockSize - 1, 0) * columns];
	}

	/**
	 * Appends a row.
	 * 
	 * @return the index of the row in this block, -1 if the block is full
	 */
	public int append(Object[] row) {
		if (filled + columns > data.length) {
			return -1;
		}
		System.arraycopy(row, 0, data, filled, Math.min(row.length, columns));
		filled += columns;
		args = row;
		return rowCount++;
	}

	/**
	 * Copies row i into out.
	 */
	public void readRow(int i, Object[] out) {
		System.arraycopy(data, i * columns, out, 0, Math.min(columns, out.length));
	}

	/**
	 * @return the row appended last
	 */
	public Object[] getArgs() {
		return args;
	}

	public Object[] getData() {
		return data;
	}

	public int size() {
		return rowCount;
	}

	public TupleBlockCursor openCursor(Object[] row) {
		return new TupleBlockCursor(this, 0, rowCount - 1, row);
	}
}
