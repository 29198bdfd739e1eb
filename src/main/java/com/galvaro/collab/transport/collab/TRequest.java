/*
 * Holds one query request: a class name, an array of TCondition, comparator data, a flag for all
 * ontologies, and a from and to index. All are set once in the constructor and read back through
 * plain getters, with no validation or computation.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.collab.comparator.TComparatorData;

public class TRequest implements Transportable {
	private static final long serialVersionUID = 1405571385779632419L;

	private final String _className;
	private final TCondition[] _conditions;
	private final TComparatorData _comparatorData;
	private final boolean _allOntologies;
	private final int _fromIndex;
	private final int _toIndex;

	public TRequest(final String className, final TCondition[] conditions, final TComparatorData comparatorData, final boolean allOntologies, final int fromIndex,
			final int toIndex) {
		_className = className;
		// The caller's array is stored as is, not copied, so later changes to it show through
		// getConditions.
		_conditions = conditions;
		_comparatorData = comparatorData;
		_allOntologies = allOntologies;
		_fromIndex = fromIndex;
		_toIndex = toIndex;
	}

	public TCondition[] getConditions() {
		return _conditions;
	}

	public TComparatorData getComparatorData() {
		return _comparatorData;
	}

	public boolean isAllOntologies() {
		return _allOntologies;
	}

	public int getFromIndex() {
		return _fromIndex;
	}

	public int getToIndex() {
		return _toIndex;
	}

	public String getClassName() {
		return _className;
	}
}
