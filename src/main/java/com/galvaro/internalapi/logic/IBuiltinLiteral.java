package com.galvaro.internalapi.logic;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * A literal of a built-in predicate (evaluated, not looked up).
 */
public interface IBuiltinLiteral extends Literal {
}
