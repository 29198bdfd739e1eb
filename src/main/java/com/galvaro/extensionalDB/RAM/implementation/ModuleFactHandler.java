/*
 * Groups the facts it is given by the module term that FactMatcher.moduleOf finds in them, and on
 * removal drops the matching facts from every group.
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
 * Counts the facts passed to it per module (the last argument of a fact).
 */
public class ModuleFactHandler implements FactHandler {

	private final IConfig config;

	private final RAMEEDB store;

	private final PredicateSymbol predicate;

	private final Map<Term, List<ITuple>> factsByModule = new HashMap<Term, List<ITuple>>();

	public ModuleFactHandler(IConfig config, RAMEEDB store) {
		this.config = config;
		this.store = store;
		this.predicate = config.predicateSymbol(ModuleFactHandler.class.getName(), 2);
	}

	public PredicateSymbol getPredicate() {
		return predicate;
	}

	public void addFact(PredicateSymbol ps, ITuple t) throws KAON2Exception {
		Term module = FactMatcher.moduleOf(t);
		// A fact without a module is neither grouped nor counted.
		if (module == null) {
			return;
		}
		List<ITuple> list = factsByModule.get(module);
		if (list == null) {
			list = new ArrayList<ITuple>();
			factsByModule.put(module, list);
		}
		// There is no duplicate check here, so adding the same fact twice keeps two entries and
		// counts it twice.
		list.add(t);
	}

	public void removeFact(PredicateSymbol ps, ITuple t) throws KAON2Exception {
		for (java.util.Iterator<List<ITuple>> it = factsByModule.values().iterator(); it.hasNext();) {
			List<ITuple> list = it.next();
			FactMatcher.removeMatching(list, t);
			if (list.isEmpty()) {
				// The iterator's remove deletes the emptied group without a
				// ConcurrentModificationException, so the map keeps only modules that still have
				// facts.
				it.remove();
			}
		}
	}
}
