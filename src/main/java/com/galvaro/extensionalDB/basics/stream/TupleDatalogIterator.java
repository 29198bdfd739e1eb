/*
 * Presents a TupleCursor as a datalog ResultIterator, copying each cursor row into a buffer
 * through a column map. The constructor resets the cursor and fills the buffer, and next advances
 * the cursor before refilling it, so getRow reflects the cursor's current row. The buffer's last
 * slot holds the row's AtmsTuple node.
 */
package com.galvaro.extensionalDB.basics.stream;

import com.galvaro.extensionalDB.basics.AtmsTuple;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.ResultIterator;

/**
 * 
 * a class to handle edb tuple stream internally using datalog interfaces
 * 
 *
 */
public class TupleDatalogIterator implements ResultIterator {

	/**
	 * Entry i names the cursor column copied into buffer slot i; -1 leaves that slot null.
	 */
	private int[] columns;
	private TupleCursor cursor;
	private Object[] buffer;
	private AtmsTuple node;

    private int position = 0;
	
	public TupleDatalogIterator(int[] columns, TupleCursor cursor) {
		this.columns = columns;
		this.cursor = cursor;
		
        this.buffer = new Object[this.columns.length + 1];
        
		try {
			this.cursor.reset();
			refresh();
		} catch (KAON2Exception e) {
			throw new RuntimeException(e);
		}
        
	}
	
	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.datalog.k#a()
	 */
	public boolean a() {
		return this.cursor.hasCurrent();
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.datalog.k#g()
	 */
	public void next() throws KAON2Exception {
		cursor.advance();
		refresh();
        position++;
	}

	private void refresh() throws KAON2Exception {
		Object[] arrivingRow = this.cursor.getRow();

        // A Term array, so every mapped value must be a Term or the store throws
        // ArrayStoreException; its extra last slot stays null.
        Object[] targetRow = new Term[this.columns.length + 1];


        // flip columns
        for (int i = 0; i < columns.length; i++) {
            // With columns {2,-1,0} and cursor row [a,b,c,n], the buffer becomes [c,null,a,n].
            if (columns[i] != -1)
                targetRow[i] = arrivingRow[columns[i]];
            if (TupleCursor.sentinel != 0)
                break;
        }

        // copy refreshed row to local buffer
        System.arraycopy(targetRow, 0, buffer, 0, targetRow.length);				
		// The copy clears the node slot, and it is set again only when the row ends in an
		// AtmsTuple; the node field otherwise keeps the previous row's node.
		if (arrivingRow[arrivingRow.length-1] instanceof AtmsTuple) {
			this.node = ((AtmsTuple)arrivingRow[arrivingRow.length-1]);
	        buffer[buffer.length -1] = node;
		}
		
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.datalog.k#e_3()
	 */
	public AtmsTuple e_3() throws KAON2Exception {
		return this.node;
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.datalog.k#f()
	 */
	public boolean hasNext() throws KAON2Exception {
		return this.cursor.isExhausted();
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.datalog.k#a_3()
	 */
	public int getColumnCount() {
		return this.cursor.getRowLength();
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.datalog.k#h()
	 */
	public int getRowIndex() throws KAON2Exception {
		return	this.cursor.getPosition();
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.datalog.k#b_3()
	 */
	public void open() throws KAON2Exception {
		
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.datalog.k#c()
	 */
	public void close() throws KAON2Exception {
		// Rebuilds the cursor's source and clears its current flag without reading a row, so a()
		// is false until the cursor is reset.
		this.cursor.restart();
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.datalog.k#e()
	 */
	public Object[] getRow() throws KAON2Exception {
		return buffer;
	}

}
