/*
 * Method calls report their free variables and closed or ground status, take a variable-to-term
 * substitution, and render with namespace prefixes.
 */
package org.semanticweb.kaon2.api.flogic;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A method call of an F-logic molecule.
 */
public interface FMethodCall {
    /**
     * Adds to the given set rather than returning one, so variables from several calls can be
     * gathered together.
     */
    void getFreeVariables(Set<Variable> variables);
    boolean isClosed();
    boolean isGround();
    FMethodCall apply(Map<Variable,Term> substitution);
    void toString(StringBuffer buffer, Namespaces namespaces);
}
