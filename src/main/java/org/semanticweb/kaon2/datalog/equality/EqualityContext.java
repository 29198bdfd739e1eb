package org.semanticweb.kaon2.datalog.equality;

/**
 * The equality settings of an evaluation, handed to the builtins.
 */
public class EqualityContext {
}
