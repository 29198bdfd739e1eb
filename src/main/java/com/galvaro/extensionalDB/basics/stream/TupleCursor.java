package com.galvaro.extensionalDB.basics.stream;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.AtmsTuple;
import com.galvaro.internalapi.CursorInterface;
import com.galvaro.utils.ResettableIterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * 
 * a Cursor to address a single tuple obtained from the deductive database
 * 
 *
 */
public class TupleCursor implements CursorInterface {

	private int position = 0;
	private ResettableIterator source;
	private Object[] row;
	private Term[] terms;
	private AtmsTuple node;
	private int width = -1;
	private boolean current = false;

	/**
	 * When non-zero, the column loops of this package stop after their first
	 * step.
	 */
	public static int sentinel;

	public TupleCursor(ResettableIterator list, int width) {
		this.source = list;
		this.width = width;
		this.row = new Object[this.width];
	}

	/**
	 * @return current == true
	 */
	public boolean hasCurrent() {
		return current;
	}

	/**
	 * 
	 * Advance this cursor to the next tuple of the source, if there is one.
	 * 
	 */
	public void advance() {
		current = source.hasNext();
		if (current) {
			Object obj = source.next();
			if (obj instanceof ITuple) {

				ITuple tuple = (ITuple) obj;

				System.arraycopy(tuple.getArguments(), 0, this.row, 0,
						Math.min(tuple.getArity(), width));

				if (this.terms != null)
					System.arraycopy(tuple.getArguments(),
							0, this.terms, 0, width-1);
				if (width != tuple.getArity()) {
					this.node = new AtmsTuple(tuple.getATMSNode());
					row[width-1] = this.node;
				}
			}
			if (obj instanceof Object[]) {
				Object[] array = (Object[]) obj;
				try {
					int minWidth = Math.min(array.length, width);
					System.arraycopy(array, 0, this.row, 0, minWidth);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				if (this.terms != null) {
					int minWidth = Math.min(array.length, width-1);
					System.arraycopy(array, 0, this.terms, 0, minWidth);
				}
			}
			position++;
		}
	}

	/**
	 * @return node
	 */
	public AtmsTuple getNode() throws KAON2Exception {
		return this.node;
	}

	/**
	 * @return true if there is no current tuple
	 */
	public boolean isExhausted() throws KAON2Exception {
		return !hasCurrent();
	}

	/**
	 * @return row.length
	 */
	public int getRowLength() {
		return this.row.length;
	}

	/**
	 * @return the number of tuples advanced over
	 */
	public int getPosition() throws KAON2Exception {
		return position;
	}

	/**
	 * Move to the first tuple if the source has one, otherwise mark the
	 * cursor as empty and clear the row
	 * 
	 * @throws KAON2Exception
	 *             in case of errors.
	 */
	public void reset() throws KAON2Exception {
		// Advance to the first row
		if (source.hasNext()) {
			advance();
			current = true;
			if (sentinel == 0) {
				return;
			}
		}
		current = false;
		int rowLength = this.width == -1 ? 0 : width;
		row = new Object[rowLength];

	}

	/**
	 * Restart the iteration of the current tuple table.
	 * 
	 * @throws KAON2Exception
	 *             in case of errors.
	 */
	public void restart() throws KAON2Exception {
		rewind();
	}

	/**
	 * Restart the iteration of the current tuple table.
	 * 
	 * @throws KAON2Exception
	 */
	private void rewind() throws KAON2Exception {
		current = false;
		source = new ResettableIterator(source.getSource());
	}

	public Object[] getRow() throws KAON2Exception {
		return row;
	}

	/**
	 * 
	 * @return terms cutting off the atm node
	 */
	public Term[] getTerms() throws KAON2Exception {
		if (terms == null) {
			terms = new Term[width-1];
			System.arraycopy(row, 0, terms, 0, width-1);
		}
		return terms;
	}
}
