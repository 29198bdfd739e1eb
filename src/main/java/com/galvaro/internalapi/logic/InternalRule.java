package com.galvaro.internalapi.logic;

/**
 * A rule in the internal representation: its literals are {@link InternalLiteral}s.
 */
public interface InternalRule extends IRule {
}
