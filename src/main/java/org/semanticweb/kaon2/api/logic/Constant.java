package org.semanticweb.kaon2.api.logic;

/**
 * A constant: a functional term without arguments that carries a value.
 */
public interface Constant extends FunctionalTerm {
    Object getValue();
}
