package com.galvaro.extensionalDB;

import com.galvaro.config.Config;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Term and tuple helpers shared by the EDB tests; each test gets a new configuration.
 */
public abstract class EDBTestSupport {

	protected final Config config = new Config();

	protected Term c(String name) {
		return config.constant(name);
	}

	/**
	 * @return a tuple of the given terms, where a string stands for the constant of that name
	 */
	protected Tuple t(Object... args) {
		Term[] terms = new Term[args.length];
		for (int i = 0; i < args.length; i++) {
			terms[i] = args[i] instanceof Term ? (Term) args[i] : c((String) args[i]);
		}
		return new Tuple(terms);
	}

	/**
	 * @return the tuples as comma-separated texts, sorted
	 */
	protected static List<String> texts(Iterator<ITuple> it) {
		List<String> result = new ArrayList<String>();
		while (it.hasNext()) {
			ITuple tuple = it.next();
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < tuple.getArity(); i++) {
				b.append(i == 0 ? "" : ",").append(tuple.getTerm(i));
			}
			result.add(b.toString());
		}
		Collections.sort(result);
		return result;
	}
}
