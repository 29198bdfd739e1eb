package org.semanticweb.kaon2.datalog.magic;

/**
 * Which rules of an adorned predicate still have to be rewritten.
 */
public enum MarkType {
    /** All rules defining the predicate. */
    ALL,
    /** All rules but the marking (source) rule. */
    ALL_BUT_SOURCE,
    /** Only the marking (source) rule. */
    ONLY_SOURCE
}
