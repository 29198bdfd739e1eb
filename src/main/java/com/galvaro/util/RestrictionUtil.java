package com.galvaro.util;

import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.Restriction;
import com.galvaro.utils.SimpleList;

import java.util.Iterator;

/**
 * Applies the window of a restriction to a list of results.
 */
public final class RestrictionUtil {

	private RestrictionUtil() {
	}

	/**
	 * @return the results from the offset of the restriction on, at most as
	 *         many as it allows; the list itself if the restriction sets no window
	 */
	public static <T> SimpleList<T> apply(SimpleList<T> list, IRestriction restriction) {
		if (!(restriction instanceof Restriction)) {
			return list;
		}
		Restriction window = (Restriction) restriction;
		if (window.getOffset() <= 0 && window.getCount() < 0) {
			return list;
		}
		SimpleList<T> result = new SimpleList<T>();
		int position = 0;
		for (Iterator<T> i = list.iterator(); i.hasNext(); position++) {
			T element = i.next();
			if (position < window.getOffset()) {
				continue;
			}
			if (window.getCount() >= 0 && result.size() >= window.getCount()) {
				break;
			}
			result.add(element);
		}
		return result;
	}
}
