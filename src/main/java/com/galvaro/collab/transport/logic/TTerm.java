/*
 * Supplies default behavior for transported terms so that a subclass need only render itself: no
 * free variables, ground, arity zero with an empty argument array, while substitution and visiting
 * throw. The one-argument getFreeVariables builds a fresh set and fills it through the
 * two-argument form, which subclasses override to add their own variables.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.collab.transport.Transportable;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * The base of the transport forms of terms. The defaults describe a ground term without arguments; terms with
 * arguments or variables override them.
 */
public abstract class TTerm implements Term, Transportable {

    private static final long serialVersionUID = 6150474373370871245L;

    /**
     * One shared empty array, returned by every term that keeps the default getArguments, so none
     * allocates its own.
     */
    private static final TTerm[] NO_ARGUMENTS = new TTerm[0];

    protected TTerm() {
    }

    public Set<Variable> getFreeVariables() {
        Set<Variable> result = new HashSet<Variable>();
        getFreeVariables(result);
        return result;
    }

    public void getFreeVariables(Set<Variable> variables) {
    }

    public boolean containsVariable(Variable variable) {
        return false;
    }

    public boolean isClosed() {
        // Closedness follows groundness, so a subclass that overrides only isGround changes both
        // answers.
        return isGround();
    }

    public boolean isGround() {
        return true;
    }

    public int getArity() {
        return 0;
    }

    public TTerm getArgument(int index) {
        // With arity zero every index is out of range; the exception message is the index.
        throw new IndexOutOfBoundsException(String.valueOf(index));
    }

    public TTerm[] getArguments() {
        return NO_ARGUMENTS;
    }

    public Term apply(Map<Variable, Term> substitution) {
        throw new UnsupportedOperationException();
    }

    public Object accept(KAON2Visitor visitor) {
        throw new UnsupportedOperationException();
    }

    public abstract void toString(StringBuffer buffer, Namespaces namespaces);

    /**
     * Two nulls are equal, null against non-null is not, and otherwise the first object's equals
     * decides.
     */
    protected static boolean safeEquals(Object object1, Object object2) {
        if (object1 == null) return object2 == null;
        return object1.equals(object2);
    }

}
