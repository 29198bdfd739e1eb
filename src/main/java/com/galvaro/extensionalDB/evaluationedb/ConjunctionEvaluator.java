package com.galvaro.extensionalDB.evaluationedb;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.eval.EvaluationEDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Evaluates a group of body literals of a rule with the tuples of a store
 * that match one literal of the group: the tuples of the store, computed
 * for the literal of the first rule, bind the variables of the matching
 * literal of the second rule by position; the other literals of the group
 * are joined, and the bindings of all variables of the group go to a new
 * store.
 */
public class ConjunctionEvaluator {

	private final int fromStore;

	private final Rule rule;

	private final Literal literal;

	private final Rule toRule;

	private final Literal toLiteral;

	private final int groupStart;

	private final int groupEnd;

	private int resultStore = -1;

	public ConjunctionEvaluator(int fromStore, Rule rule, Literal literal, Rule toRule, Literal toLiteral,
			int groupStart, int groupEnd) {
		this.fromStore = fromStore;
		this.rule = rule;
		this.literal = literal;
		this.toRule = toRule;
		this.toLiteral = toLiteral;
		this.groupStart = groupStart;
		this.groupEnd = groupEnd;
	}

	public void evaluate(EvaluationEDB edb) throws KAON2Exception {
		// the store columns hold the arguments of the literal in order
		Map<Variable, Integer> bound = new HashMap<Variable, Integer>();
		for (int i = 0; i < toLiteral.getArity() && i < literal.getArity(); i++) {
			Term t = toLiteral.getArgument(i);
			if (t instanceof Variable && !bound.containsKey(t)) {
				bound.put((Variable) t, Integer.valueOf(i));
			}
		}
		List<Literal> group = new ArrayList<Literal>();
		Set<Variable> variables = new LinkedHashSet<Variable>(bound.keySet());
		Literal[] body = toRule.getBodyLiterals();
		for (int i = groupStart; i < groupEnd && i < body.length; i++) {
			if (body[i] != toLiteral) {
				group.add(body[i]);
				for (Term t : body[i].getArguments()) {
					if (t instanceof Variable) {
						variables.add((Variable) t);
					}
				}
			}
		}
		Collection<Term> output = new ArrayList<Term>(variables);
		Map<Integer, Variable> assigned = new HashMap<Integer, Variable>();
		int n = 0;
		for (Variable v : variables) {
			assigned.put(Integer.valueOf(n++), v);
		}
		Iterator<ITuple> tuples = edb.retrieve(fromStore);
		resultStore = edb.getStoreHandle(0, -1);
		edb.infer(tuples, bound, group.toArray(new Literal[group.size()]), output, assigned, resultStore, -1);
	}
}
