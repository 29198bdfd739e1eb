/*
 * Subclass of ColumnSortComparator that adds nothing and forwards the column index, and the
 * ascending flag when given, to the superclass constructors.
 */
package com.galvaro.collab.transport.collab.comparator;

import com.galvaro.extensionalDB.ColumnSortComparator;

public class TColumnSortComparator extends ColumnSortComparator {
    public TColumnSortComparator(int column, boolean ascending) {
        super(column, ascending);
    }

    public TColumnSortComparator(int column) {
        super(column);
    }
}
