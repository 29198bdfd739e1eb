/*
 * Presents the rows of a ResultIterator in a fixed column layout: columnMap[i] names the source
 * column for target column i, and only columns marked in usedColumns are filled. Each next or
 * reset rebuilds row from the source's current row, whose last element carries the AtmsTuple
 * returned by getTuple.
 */
package com.galvaro.extensionalDB.basics;

import java.util.BitSet;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.ResultIterator;

import com.galvaro.internalapi.CursorInterface;

/**
 * Cursor, der die Zeilen einer Ergebnisquelle auf die benutzten Spalten abbildet.
 */
public class RowCursor implements CursorInterface {

  private int[] columnMap = null;
  private ResultIterator source = null;
  private Object[] row = null;
  private Term[] termCache = null;
  private int width = 0;
  private BitSet usedColumns = null;

  private int count = 0;

  public RowCursor(final int[] columnMap, final ResultIterator source, final int typeWidth, final BitSet columns) {
    this.columnMap = columnMap;
    this.source = source;
    // One extra slot at the end holds the tuple taken from the last element of the source row.
    this.row = new Object[this.columnMap.length + 1];
    this.width = typeWidth;
    this.usedColumns = columns;
  }

  public void next() throws KAON2Exception {
    // Counts only next calls; reset does not clear it, so getTupleCount reports the rows stepped
    // over since construction.
    this.count++;
    this.source.next();
    updateRow();
  }

  public boolean hasNext() throws KAON2Exception {

    return this.source.hasNext();
  }

  public int getArity() {

    return this.width;
  }

  public int getTupleCount() throws KAON2Exception {

    return this.count;
  }

  public void reset() throws KAON2Exception {
    this.source.open();
    updateRow();

  }

  private void updateRow() throws KAON2Exception {
    final boolean _loop = Tuple.loopBreak;
    // Sized by width, while the loop indexes by columnMap position, so width must not be smaller
    // than columnMap.length. Example: columnMap {2, -1, 0} with all columns used gives [src[2],
    // null, src[0]].
    final Object[] newRow = new Object[this.width];
    final Object[] iteratorRow = this.source.getRow();
    for (int i = 0; i < this.columnMap.length;) {
      if (this.columnMap[i] != -1 && this.usedColumns.get(i)) {
        newRow[i] = iteratorRow[this.columnMap[i]];
      }

      i++;
      if (_loop)
        break;
    }

    System.arraycopy(newRow, 0, this.row, 0, Math.min(newRow.length, this.row.length));
    this.row[this.row.length - 1] = iteratorRow[iteratorRow.length - 1];
    // Once getTerms has built the cache, each row update refreshes it in place, so callers holding
    // that array see the new row.
    if (this.termCache != null) {
      System.arraycopy(newRow, 0, this.termCache, 0, Math.min(newRow.length, this.termCache.length));
    }
  }

  public void close() throws KAON2Exception {
    this.source.close();

  }

  public Object[] getRow() throws KAON2Exception {
    return this.row;
  }
  

  public Term[] getTerms() throws KAON2Exception {

    if (this.termCache == null) {
      this.termCache = new Term[this.columnMap.length];
      System.arraycopy(this.row, 0, this.termCache, 0, this.row.length - 1);
    }

    return this.termCache;
  }

  public AtmsTuple getTuple() throws KAON2Exception {

    return (AtmsTuple) this.row[this.row.length - 1];
  }

}
