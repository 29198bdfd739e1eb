/*
 * Formulas are axioms that also answer free-variable, closed and ground queries, convert to
 * negation normal form and its classical or default complement, take substitutions, and render
 * with namespaces.
 */
package org.semanticweb.kaon2.api.logic;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * A first-order formula.
 */
public interface Formula extends Axiom {
    Set<Variable> getFreeVariables();
    void getFreeVariables(Set<Variable> variables);
    boolean isClosed();
    boolean isGround();
    boolean isInNNF();
    Formula getNNF();
    Formula getClassicalComplementNNF();
    Formula getDefaultComplementNNF();
    Formula apply(Map<Variable,Term> substitution);
    void toString(StringBuffer buffer,Namespaces namespaces);
}
