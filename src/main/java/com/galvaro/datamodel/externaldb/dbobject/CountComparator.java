/*
 * Sorts CountedObject instances by ascending count, and a null or non-CountedObject argument makes
 * the pair compare as equal with 0.
 */
package com.galvaro.datamodel.externaldb.dbobject;

import java.util.Comparator;

/**
 * 
 * A comparator for counted abjects
 * 
 *
 */
public class CountComparator implements Comparator{


	public int compare(Object object1, Object object2) {
		if (object1 == null || object2 == null || 
				!(object1 instanceof CountedObject) || !(object2 instanceof CountedObject)){
			return 0;
		}
		// Comparing with less-than and greater-than instead of subtracting avoids int overflow for
		// counts far apart.
		if (((CountedObject)object1).getCount()<((CountedObject)object2).getCount()){
			return -1;
		}
		if (((CountedObject)object1).getCount()>((CountedObject)object2).getCount()){
			return 1;
		}
		return 0;
	}

}
