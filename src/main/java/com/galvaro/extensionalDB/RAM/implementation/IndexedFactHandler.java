/*
 * Builds an in-memory index from each argument term to the facts that contain it: addFact files a
 * fact under every non-null argument, and removeFact asks FactMatcher to drop the matching entries
 * from every list in the index.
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
 * Indexes the facts passed to it by each of their argument terms.
 */
public class IndexedFactHandler implements FactHandler {

	private final IConfig config;

	private final RAMEEDB store;

	private final PredicateSymbol predicate;

	private final Map<Term, List<ITuple>> index = new HashMap<Term, List<ITuple>>();

	public IndexedFactHandler(IConfig config, RAMEEDB store) {
		this.config = config;
		this.store = store;
		this.predicate = config.predicateSymbol(IndexedFactHandler.class.getName(), 2);
	}

	public PredicateSymbol getPredicate() {
		return predicate;
	}

	public void addFact(PredicateSymbol ps, ITuple t) throws KAON2Exception {
		Term[] args = t.getArguments();
		for (int i = 0; i < args.length; i++) {
			if (args[i] == null) {
				continue;
			}
			List<ITuple> list = index.get(args[i]);
			if (list == null) {
				list = new ArrayList<ITuple>();
				index.put(args[i], list);
			}
			// contains keeps a fact once per list even when a term repeats: for (a, b, a) the list
			// of a gets the fact once and the list of b gets it once.
			if (!list.contains(t)) {
				list.add(t);
			}
		}
	}

	public void removeFact(PredicateSymbol ps, ITuple t) throws KAON2Exception {
		for (List<ITuple> list : index.values()) {
			FactMatcher.removeMatching(list, t);
		}
	}
}
