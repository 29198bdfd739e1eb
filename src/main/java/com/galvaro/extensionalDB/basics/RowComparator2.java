package com.galvaro.extensionalDB.basics;

/**
 * An interface to compare a row of a relation.
 */
public interface RowComparator2 {
	
	public int compareRow(Object[] row, int y1, int y2);
    
}
