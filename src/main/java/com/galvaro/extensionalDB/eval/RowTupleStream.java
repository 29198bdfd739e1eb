package com.galvaro.extensionalDB.eval;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ResultIterator;

/**
 * A cursor over the rows of a query result. As with the other cursors,
 * {@link #hasNext()} tells that the cursor is exhausted.
 */
public class RowTupleStream implements ResultIterator {

	private final Object[][] rows;

	private int index = -1;

	public RowTupleStream(Object[][] rows) {
		this.rows = rows;
	}

	public int getColumnCount() {
		return rows.length == 0 || rows[0] == null ? 0 : rows[0].length;
	}

	public void open() throws KAON2Exception {
		index = 0;
	}

	public void close() throws KAON2Exception {
		index = rows.length;
	}

	public Object[] getRow() throws KAON2Exception {
		return rows[index];
	}

	public boolean hasNext() throws KAON2Exception {
		return index < 0 || index >= rows.length;
	}

	public void next() throws KAON2Exception {
		index++;
	}

	public int getRowIndex() throws KAON2Exception {
		return index;
	}
}
