package com.galvaro.extensionalDB;

/**
 * A window (offset and number) of the results sorted by one column.
 */
public class Restriction implements IRestriction {

	private final int offset;

	private final int count;

	private final int sortColumn;

	/**
	 * @param offset
	 *            the number of results to skip
	 * @param count
	 *            the number of results to return, negative for all
	 * @param sortColumn
	 *            the column to sort by, -1 for none
	 */
	public Restriction(int offset, int count, int sortColumn) {
		this.offset = offset;
		this.count = count;
		this.sortColumn = sortColumn;
	}

	public int getOffset() {
		return offset;
	}

	public int getCount() {
		return count;
	}

	public int getSortColumn() {
		return sortColumn;
	}

	public String getStartString() {
		return null;
	}

	public int getStringRestrictionType() {
		return 0;
	}

	public String getNamespaceFilter() {
		return null;
	}
}
