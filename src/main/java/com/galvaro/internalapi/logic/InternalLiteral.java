package com.galvaro.internalapi.logic;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * A literal in the internal representation: its arguments are internal terms (indexed variables,
 * database terms).
 */
public interface InternalLiteral extends Literal {
}
