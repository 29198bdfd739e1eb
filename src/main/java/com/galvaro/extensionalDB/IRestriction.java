package com.galvaro.extensionalDB;

/**
 * Restricts and orders the results of a fact query.
 */
public interface IRestriction {

	/**
	 * @return the column to sort by, -1 for none
	 */
	public int getSortColumn();

	/**
	 * @return the text the values of the sort column start with (or contain), null for any
	 */
	public String getStartString();

	/**
	 * @return how the start string is matched: 0 prefix, 1 contained
	 */
	public int getStringRestrictionType();

	/**
	 * @return the namespace the values of the sort column must have, null for any
	 */
	public String getNamespaceFilter();
}
