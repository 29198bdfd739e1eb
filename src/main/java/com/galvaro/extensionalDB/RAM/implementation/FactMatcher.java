package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.extensionalDB.basics.ITuple;

import java.util.Iterator;
import java.util.Collection;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Matching of fact patterns for the fact handlers: a variable or a missing
 * term in the pattern matches any term.
 */
final class FactMatcher {

	private FactMatcher() {
	}

	static boolean matches(ITuple pattern, ITuple fact) {
		Term[] p = pattern.getArguments();
		Term[] f = fact.getArguments();
		if (p.length != f.length) {
			return false;
		}
		for (int i = 0; i < p.length; i++) {
			if (p[i] != null && !(p[i] instanceof Variable) && !p[i].equals(f[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes the facts matching the pattern from the set.
	 * 
	 * @return the number of removed facts
	 */
	static int removeMatching(Collection<ITuple> facts, ITuple pattern) {
		int removed = 0;
		for (Iterator<ITuple> it = facts.iterator(); it.hasNext();) {
			if (matches(pattern, it.next())) {
				it.remove();
				removed++;
			}
		}
		return removed;
	}

	/**
	 * @return the last argument of the fact, which holds its module, or null
	 */
	static Term moduleOf(ITuple fact) {
		Term[] args = fact.getArguments();
		return args.length == 0 ? null : args[args.length - 1];
	}
}
