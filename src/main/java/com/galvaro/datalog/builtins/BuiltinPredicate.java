package com.galvaro.datalog.builtins;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A builtin predicate: the predicate symbol of a builtin literal together with the literal's arguments.
 */
public interface BuiltinPredicate extends Predicate {
	PredicateSymbol getPredicateSymbol();

	Term getArgument(int num);

	Term[] copyArguments();
}
