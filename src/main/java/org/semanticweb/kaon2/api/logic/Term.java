/*
 * Terms offer the same free-variable queries, closed and ground tests, substitution and namespace
 * rendering as formulas. They add a visitor hook and an arity with indexed argument access.
 */
package org.semanticweb.kaon2.api.logic;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * A term: a variable, a constant or a functional term.
 */
public interface Term {
    Set<Variable> getFreeVariables();
    void getFreeVariables(Set<Variable> variables);
    boolean containsVariable(Variable variable);
    boolean isClosed();
    boolean isGround();
    int getArity();
    Term getArgument(int index);
    Term apply(Map<Variable,Term> substitution);
    Object accept(KAON2Visitor visitor);
    void toString(StringBuffer buffer,Namespaces namespaces);
}
