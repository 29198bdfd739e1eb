package com.galvaro.util;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

import com.galvaro.internalapi.logic.IndexedVariable;

/**
 * The variables of terms and literals as bit sets. An indexed variable with an index is its index;
 * any other variable gets a number of its own per name (above the indexes), the same in every call.
 */
public class TermVariables {
	/** Numbers given to variable names. */
	protected static final Map<String, Integer> numbers = new HashMap<String, Integer>();

	/** First number given to names, above the indexes of indexed variables. */
	protected static final int NAME_BASE = 1 << 16;

	public static synchronized int get(Variable variable) {
		if (variable instanceof IndexedVariable && ((IndexedVariable) variable).getIndex() >= 0)
			return ((IndexedVariable) variable).getIndex();
		return put(variable.getVariableName());
	}

	public static synchronized int put(String name) {
		Integer number = numbers.get(name);
		if (number == null) {
			number = Integer.valueOf(NAME_BASE + numbers.size());
			numbers.put(name, number);
		}
		return number.intValue();
	}

	public static BitSet variablesOf(Literal literal) {
		BitSet result = new BitSet();
		for (int i = 0; i < literal.getArity(); i++)
			collect(literal.getArgument(i), result);
		return result;
	}

	protected static void collect(Term term, BitSet result) {
		if (term instanceof Variable)
			result.set(get((Variable) term));
		else
			for (int i = 0; i < term.getArity(); i++)
				collect(term.getArgument(i), result);
	}
}
