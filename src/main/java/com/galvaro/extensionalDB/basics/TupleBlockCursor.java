/*
 * Walks the inclusive row range from start to end of a TupleBlock's flat data array and copies
 * each row into one reused row buffer. Call open() to move to the first usable row; next()
 * advances. Either method closes the cursor, setting offset and index to -1, once it passes end or
 * the block's row count. When the block has identifiers, rows whose first cell is an IntValue are
 * skipped.
 */
package com.galvaro.extensionalDB.basics;

/**
 * A cursor can be opened on a tuple block and provides an iterator over the rows.
 */
public final class TupleBlockCursor implements org.semanticweb.kaon2.datalog.ResultIterator {
	final TupleBlock tupleBlock;
    protected int start;
    protected int end;
    protected final Object[] row;
    protected int offset;
    protected int index;
    protected int count;
    
    public TupleBlockCursor(TupleBlock tupleBlock, int start, int end) {
    	this(tupleBlock, start, end, new Object[tupleBlock.columns]);
    }

    public TupleBlockCursor(TupleBlock tupleBlock, int start, int end, Object[] row) {
        this.tupleBlock = tupleBlock;
        this.row = row;
        setRange(start,end);
        this.offset = -1;
        this.index = -1;
    }

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
    
    public int getIndex() {
    	return this.index;
    }
    
    public int getColumnCount() {
    	return this.tupleBlock.columns;
    }
    
    public void open() {
        index = start;
        // Rows lie end to end in the flat array, so with 3 columns and start 2 the first cell is
        // at offset 6.
        offset = start * tupleBlock.columns;
        count = 0;
        loadCurrentRow();
    }
    
    public void close() {
        index = -1;
        offset = -1;
        count = 0;
    }

    public Object[] getRow() {
    	return row;
    }
    
	public boolean hasNext() {
		return offset==-1;
	}

    public void next() {
        index++;
		offset+= tupleBlock.columns;
		count++;
		loadCurrentRow();
	}

	 public int getRowIndex() {
		 return count;
	 }
	 
    protected void loadCurrentRow() {
        if (tupleBlock.hasIdentifiers) {
        	while (index <= end  &&  tupleBlock.data[offset] instanceof IntValue) {
        		// is really an identifier
				offset+= tupleBlock.columns;
        		index++;
        	}
		}
        if (index > end  ||  index == tupleBlock.rowCount) {
            close();
        } else {
			// The same row array is overwritten on every move, so a caller that keeps a row must
			// copy it.
			System.arraycopy(tupleBlock.data, offset, row, 0, tupleBlock.columns);
		}
	}
}
