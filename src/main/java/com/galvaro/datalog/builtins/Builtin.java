package com.galvaro.datalog.builtins;

import org.semanticweb.kaon2.datalog.extension.f;

/**
 * A builtin predicate implementation created by the {@link BuiltinManager}.
 */
public interface Builtin extends f {
	/**
	 * Called once after creation.
	 *
	 * @param manager the manager that created the builtin
	 * @param predicate the builtin predicate (with the arguments of its literal)
	 */
	void initialize(BuiltinManager manager, BuiltinPredicate predicate);
}
