/*
 * Sorts RankedObject instances by ascending rank, and a null or non-RankedObject argument makes
 * the pair compare as equal with 0.
 */
package com.galvaro.datamodel.externaldb.dbobject;

import java.util.Comparator;

/**
 * 
 * a comparator for ranked objects
 * 
 *
 */
public class RankComparator implements Comparator{


	public int compare(Object object1, Object object2) {
		if (object1 == null || object2 == null || 
				!(object1 instanceof RankedObject) || !(object2 instanceof RankedObject)){
			return 0;
		}
		// Comparing with less-than and greater-than instead of subtracting avoids overflow for
		// ranks far apart.
		if (((RankedObject)object1).getRank()<((RankedObject)object2).getRank()){
			return -1;
		}
		if (((RankedObject)object1).getRank()>((RankedObject)object2).getRank()){
			return 1;
		}
		return 0;
	}

}
