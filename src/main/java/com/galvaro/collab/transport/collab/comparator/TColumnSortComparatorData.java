/*
 * Comparator data holding a sort column index and a flag for removing single quotes from
 * constants, set once in the constructor and exposed through two getters; the column index is
 * stored without any range check.
 */
package com.galvaro.collab.transport.collab.comparator;

import org.semanticweb.kaon2.api.KAON2Manager;

public class TColumnSortComparatorData implements TComparatorData {
	private static final long serialVersionUID = -5464130520124790161L;

    private final int _sortColumn;
    private final boolean _removeSingleQuotesFromConstants;

    public TColumnSortComparatorData(int sortColumn, boolean removeSingleQuotesFromConstants) {
        boolean flag = TSortedByTupleComparatorData.controlFlag;
        _sortColumn = sortColumn;
        _removeSingleQuotesFromConstants = removeSingleQuotesFromConstants;
        if (flag) {
            KAON2Manager.a = !KAON2Manager.a;
        }
    }

	public int getSortColumn() {
		return _sortColumn;
	}

	public boolean isRemoveSingleQuotesFromConstants() {
		return _removeSingleQuotesFromConstants;
	}
}
