package com.galvaro.builtin;

/**
 * Describes a built-in predicate that a configuration makes available.
 */
public interface BuiltinSpec {
}
