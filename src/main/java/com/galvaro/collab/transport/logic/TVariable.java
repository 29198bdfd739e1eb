/*
 * Represents a named variable as a term; equality and hashing go by name alone, so two instances
 * with the same name count as one variable in sets.
 */
package com.galvaro.collab.transport.logic;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Variable;

public class TVariable extends TTerm implements Variable {

    private static final long serialVersionUID = -7384001563934021478L;

    private final String _name;

    public TVariable(String name) {
        super();
        _name = name;
    }

    public String getVariableName() {
        return _name;
    }

    public void getFreeVariables(Set<Variable> variables) {
        // Adds itself, so the collecting methods of the parent and of enclosing terms report this
        // variable as free.
        variables.add(this);
    }

    public boolean containsVariable(Variable variable) {
        return equals(variable);
    }

    public boolean isGround() {
        // Never ground; through the inherited isClosed this also makes it never closed.
        return false;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        // Renders as a question mark before the name, so x prints as ?x; the namespaces are not
        // used.
        buffer.append('?').append(_name);
    }

    public int hashCode() {
        return _name.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj instanceof TVariable) {
            return _name.equals(((TVariable) obj)._name);
        }
        return false;
    }

}
