package org.semanticweb.kaon2.datalog.equality;

/**
 * The equalities derived during an evaluation, kept by the builtin registry.
 */
public class EqualityGraph {
}
