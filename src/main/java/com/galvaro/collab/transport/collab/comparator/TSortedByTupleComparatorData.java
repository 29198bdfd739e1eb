/*
 * Comparator data carrying one int sort type, fixed at construction and returned by getSortType;
 * the value is stored without any check on its range.
 */
package com.galvaro.collab.transport.collab.comparator;

import org.semanticweb.kaon2.api.KAON2Manager;

public class TSortedByTupleComparatorData implements TComparatorData {
	private static final long serialVersionUID = -3168184883801629391L;
	
    private final int _sortType;
    public static boolean controlFlag;

    public TSortedByTupleComparatorData(int sortType) {
        boolean flag = TSortedByTupleComparatorData.controlFlag;
        _sortType = sortType;
        if (KAON2Manager.a) {
            TSortedByTupleComparatorData.controlFlag = !flag;
        }
    }

	public int getSortType() {
		return _sortType;
	}
}
