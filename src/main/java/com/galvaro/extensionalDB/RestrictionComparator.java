package com.galvaro.extensionalDB;

/**
 * A result order that also restricts the results.
 */
public interface RestrictionComparator {

	/**
	 * @return the restriction, null for none
	 */
	public IRestriction getRestriction();
}
