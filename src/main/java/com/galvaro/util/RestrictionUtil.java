package com.galvaro.util;

import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.Restriction;
import com.galvaro.extensionalDB.WrongSortColumnException;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.utils.SimpleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Applies a restriction (filter, sort column and window) to a list of results.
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

	/**
	 * Keeps the facts whose sort column has the start string and namespace of
	 * the restriction, sorts them by that column and cuts out its window.
	 */
	public static SimpleList<ITuple> restrict(SimpleList<ITuple> list, int arity, IRestriction restriction)
			throws WrongSortColumnException {
		if (restriction == null || restriction.getSortColumn() < 0) {
			return apply(list, restriction);
		}
		final int column = restriction.getSortColumn();
		if (column >= arity) {
			throw new WrongSortColumnException();
		}
		String start = restriction.getStartString();
		String namespace = restriction.getNamespaceFilter();
		List<ITuple> kept = new ArrayList<ITuple>();
		for (ITuple fact : list) {
			Term value = fact.getTerm(column);
			if (start != null && start.trim().length() > 0) {
				String name = StringFormatter.getLocalName(value);
				boolean ok = restriction.getStringRestrictionType() == 1 ? name.indexOf(start) != -1 : name.startsWith(start);
				if (!ok) {
					continue;
				}
			}
			if (namespace != null && namespace.trim().length() > 0 && !namespace.equals(StringFormatter.getNamespace(value))) {
				continue;
			}
			kept.add(fact);
		}
		Collections.sort(kept, new Comparator<ITuple>() {
			public int compare(ITuple a, ITuple b) {
				return String.valueOf(a.getTerm(column)).compareTo(String.valueOf(b.getTerm(column)));
			}
		});
		SimpleList<ITuple> sorted = new SimpleList<ITuple>();
		for (ITuple fact : kept) {
			sorted.add(fact);
		}
		return apply(sorted, restriction);
	}
}
