/*
 * Stores facts under a key encoded from their module and the predicate name, where the module is
 * the fact's last argument; only the other arguments are kept. A second map lists the keys created
 * for each predicate name, so a removal whose module is not known can reach every module's list.
 * Unlike the cached handler, adding does not check for duplicates.
 */
package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.apibase.rewriter.namesground.MngEncodingChecker;
import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Keeps the facts passed to it under the name of their predicate encoded with their module
 * (the last argument), without that argument.
 */
public class EncodedFactHandler implements FactHandler {

	private final IConfig config;

	private final RAMEEDB store;

	private final PredicateSymbol predicate;

	private final Map<String, List<ITuple>> encoded = new HashMap<String, List<ITuple>>();

	private final Map<String, List<String>> keysByPredicate = new HashMap<String, List<String>>();

	public EncodedFactHandler(IConfig config, RAMEEDB store) {
		this.config = config;
		this.store = store;
		this.predicate = config.predicateSymbol(EncodedFactHandler.class.getName(), 2);
	}

	public PredicateSymbol getPredicate() {
		return predicate;
	}

	public void addFact(PredicateSymbol ps, ITuple t) throws KAON2Exception {
		Term module = FactMatcher.moduleOf(t);
		// Empty tuples, and tuples whose module is not ground, have no key and are not stored.
		if (module == null || !module.isGround()) {
			return;
		}
		String key = MngEncodingChecker.encodeName(module, ps.getName());
		List<ITuple> list = encoded.get(key);
		if (list == null) {
			list = new ArrayList<ITuple>();
			encoded.put(key, list);
			List<String> keys = keysByPredicate.get(ps.getName());
			if (keys == null) {
				keys = new ArrayList<String>();
				keysByPredicate.put(ps.getName(), keys);
			}
			// A key is recorded only when its list is first created, and lists are never removed,
			// so each key appears at most once in keysByPredicate.
			keys.add(key);
		}
		// For example, p(a,b,m) is stored as (a,b) under the key encoded from m and p.
		list.add(new Tuple(withoutModule(t)));
	}

	public void removeFact(PredicateSymbol ps, ITuple t) throws KAON2Exception {
		Term module = FactMatcher.moduleOf(t);
		Tuple pattern = new Tuple(withoutModule(t));
		// A ground module limits removal to that module's list. A null or non-ground module
		// matches the facts of every module stored under the predicate name.
		if (module != null && module.isGround()) {
			List<ITuple> list = encoded.get(MngEncodingChecker.encodeName(module, ps.getName()));
			if (list != null) {
				FactMatcher.removeMatching(list, pattern);
			}
			return;
		}
		List<String> keys = keysByPredicate.get(ps.getName());
		if (keys != null) {
			for (String key : keys) {
				FactMatcher.removeMatching(encoded.get(key), pattern);
			}
		}
	}

	private static Term[] withoutModule(ITuple t) {
		// Math.max keeps the length at zero for an empty tuple instead of letting it go negative.
		Term[] args = new Term[Math.max(t.getArity() - 1, 0)];
		System.arraycopy(t.getArguments(), 0, args, 0, args.length);
		return args;
	}
}
