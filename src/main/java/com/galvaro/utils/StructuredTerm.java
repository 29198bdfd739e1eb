package com.galvaro.utils;

/**
 * Marks terms built from a symbol and argument terms.
 */
public interface StructuredTerm {
}
