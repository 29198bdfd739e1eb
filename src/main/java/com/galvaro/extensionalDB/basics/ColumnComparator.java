/*
 * Orders tuples by the codes of selected columns, pairing the i-th left column with the i-th right
 * column, so rows of two relations can be sorted or matched on chosen columns. Columns come either
 * as ready index arrays or as BitSets, which toIndexArray turns into ascending index lists. Both
 * tuples must be Tuple instances whose args hold CodedTerm values.
 */
package com.galvaro.extensionalDB.basics;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Comparator;

import com.galvaro.apibase.logic.CodedTerm;

/**
 * 
 * Dieser Comparator vergleicht die ueber Spaltenindizes ausgewaehlten Argumente zweier Tupel
 * anhand ihrer Codes.
 */
public class ColumnComparator implements Comparator<ITuple>, Serializable {

  private static final long serialVersionUID = -7864251355211233609L;

  private int[] leftColumns;

  private int[] rightColumns;

  private boolean skipNulls = false;

  /**
   * Collects the set bits below columnCount in ascending order, e.g. bits {0, 2} with columnCount
   * 3 give [0, 2]; bits at or above columnCount are ignored.
   */
  private int[] toIndexArray(final BitSet columns, final int columnCount) {
    final boolean _loop = Tuple.loopBreak;
    final int[] temp = new int[columnCount + 1];
    int count = 0;
    for (int i = 0; i < columnCount;) {
      if (columns.get(i)) {
        temp[count++] = i;
      }

      i++;
      if (_loop)
        break;
    }

    final int[] result = new int[count];
    for (int i = 0; i < count;) {
      result[i] = temp[i];

      i++;
      if (_loop)
        break;
    }
    return result;
  }

  public ColumnComparator(final int[] leftColumns, final int[] rightColumns) {
    this.leftColumns = leftColumns;
    this.rightColumns = rightColumns;
  }

  public ColumnComparator(final BitSet leftColumns, final BitSet rightColumns,
      final int columnCount) {
    this(leftColumns, rightColumns, columnCount, false);
  }

  public ColumnComparator(
      final BitSet leftColumns, final BitSet rightColumns, final int columnCount, final boolean doSkipNulls) {
    this.leftColumns = toIndexArray(leftColumns, columnCount);
    this.rightColumns =  toIndexArray(rightColumns, columnCount);
    
    this.skipNulls = doSkipNulls;
  }

  @Override
  public int compare(final ITuple leftTuple, final ITuple rightTuple) {
    final boolean _loop = Tuple.loopBreak;
    final Tuple left = (Tuple) leftTuple;
    final Tuple right = (Tuple) rightTuple;
    CodedTerm leftArg, rightArg;
    // Runs over leftColumns, so rightColumns must be at least as long; the first pair with
    // different codes decides the order.
    for (int i = 0; i < leftColumns.length;) {

      leftArg = (CodedTerm) left.args[leftColumns[i]];
      rightArg = (CodedTerm) right.args[rightColumns[i]];
      if (skipNulls) {
        // With skipNulls, a null on either side leaves that column out; without it, every compared
        // argument must be non-null.
        if (leftArg == null || rightArg == null) {
          // do nothing
        }
        else if (leftArg.getCode() != rightArg.getCode()) {			
          return leftArg.getCode() < rightArg.getCode() ? -1 : 1;
        }
      }
      else {
        if (leftArg.getCode() != rightArg.getCode()) {
          return leftArg.getCode() < rightArg.getCode() ? -1 : 1;
        }
      }

      i++;
      if (_loop)
        break;
    }
    return 0;

  }
}
