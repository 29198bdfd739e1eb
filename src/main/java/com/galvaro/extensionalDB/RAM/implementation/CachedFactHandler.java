/*
 * Caches facts in memory per predicate. A fact that duplicates one already held is ignored, and a
 * removal drops every held fact that matches the removal pattern.
 */
package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.basics.ITuple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Keeps a copy in memory of the facts passed to it, by predicate.
 */
public class CachedFactHandler implements FactHandler {

	private final IConfig config;

	private final RAMEEDB store;

	private final PredicateSymbol predicate;

	private final Map<PredicateSymbol, List<ITuple>> facts = new HashMap<PredicateSymbol, List<ITuple>>();

	public CachedFactHandler(IConfig config, RAMEEDB store) {
		this.config = config;
		this.store = store;
		// The config builds the handler's own predicate from this class name with arity 2; it is
		// not the key under which facts are cached.
		this.predicate = config.predicateSymbol(CachedFactHandler.class.getName(), 2);
	}

	public PredicateSymbol getPredicate() {
		return predicate;
	}

	public void addFact(PredicateSymbol ps, ITuple t) throws KAON2Exception {
		List<ITuple> list = facts.get(ps);
		if (list == null) {
			list = new ArrayList<ITuple>();
			facts.put(ps, list);
		}
		// Two tuples count as duplicates only if each matches the other. Differing variables
		// therefore count as equal, but a variable and a constant do not: with (a,X) held, (a,Y)
		// is ignored but (a,b) is added. The scan is linear in the number of facts held for the
		// predicate.
		for (ITuple known : list) {
			if (FactMatcher.matches(known, t) && FactMatcher.matches(t, known)) {
				return;
			}
		}
		list.add(t);
	}

	public void removeFact(PredicateSymbol ps, ITuple t) throws KAON2Exception {
		List<ITuple> list = facts.get(ps);
		if (list != null) {
			// The tuple acts as a pattern, so nulls and variables remove every fact that agrees on
			// the other columns; an unknown predicate is a no-op.
			FactMatcher.removeMatching(list, t);
		}
	}
}
