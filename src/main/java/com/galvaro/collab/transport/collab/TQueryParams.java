/*
 * Bundles the settings of one query into a holder with final fields and plain getters. The arrays
 * are stored and returned by reference, not copied, so a caller that changes an array after
 * construction or after a getter call changes what this instance reports.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.collab.comparator.TComparatorData;

/**
 * The settings of a query: limit (-1: none), offset, distinct answers, the sort positions and the comparators
 * for them (<code>null</code>: none).
 */
public class TQueryParams implements Transportable {

	private static final long serialVersionUID = -6047126788766226063L;

	private final int _limit;

	private final int _offset;

	private final boolean _distinct;

	/**
	 * Kept as given and may be null.
	 */
	private final int[] _sortedPositions;

	private final TComparatorData[] _compData;

	public TQueryParams(final int limit, final int offset, final boolean distinct, final int[] sortedPositions, final TComparatorData[] compData) {
		_limit = limit;
		_offset = offset;
		_distinct = distinct;
		_sortedPositions = sortedPositions;
		// No checks are made here, so a negative offset or a limit below -1 passes through
		// unchanged.
		_compData = compData;
	}

	public int getLimit() {
		return _limit;
	}

	public int getOffset() {
		return _offset;
	}

	public boolean isDistinct() {
		return _distinct;
	}

	public int[] getSortedPositions() {
		return _sortedPositions;
	}

	public TComparatorData[] getCompData() {
		return _compData;
	}

}
