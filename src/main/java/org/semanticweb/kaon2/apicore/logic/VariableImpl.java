/*
 * Represents a logical variable as a term identified only by its name. Each instance built by
 * create, and each instance read back by deserialization, is passed to one static InternPool, and
 * the pool's result is what callers get. Term queries treat the variable as its own only free
 * variable, never closed or ground, with arity zero. Equality, hashing and the sameAs and
 * hashCodeValue hooks all compare or hash the name alone.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An interned variable, identified by its name. Printed as <code>?name</code>.
 */
public class VariableImpl implements Variable, Element, Serializable {
    private static final long serialVersionUID=-1953284410960011372L;

    protected static final InternPool<VariableImpl> cache=new InternPool<VariableImpl>();

    protected final String name;

    protected VariableImpl(String name) {
        this.name=name;
    }

    public static VariableImpl create(String name) {
        // The freshly built object goes to the shared pool, and the pool's result is returned, so
        // a caller may receive an earlier instance with the same name.
        return cache.intern(new VariableImpl(name));
    }

    public String getVariableName() {
        return name;
    }

    public Set<Variable> getFreeVariables() {
        return Collections.<Variable>singleton(this);
    }

    public void getFreeVariables(Set<Variable> variables) {
        variables.add(this);
    }

    public boolean containsVariable(Variable variable) {
        return equals(variable);
    }

    public boolean isClosed() {
        return false;
    }

    public boolean isGround() {
        return false;
    }

    public int getArity() {
        return 0;
    }

    public Term getArgument(int index) {
        // A variable has no arguments, so every index, including 0, throws.
        throw new ArrayIndexOutOfBoundsException(index);
    }

    public Term apply(Map<Variable,Term> substitution) {
        Term term=substitution.get(this);
        // A variable missing from the map stands for itself; for example, applying {?X→a} to ?Y
        // returns ?Y unchanged.
        return term==null ? this : term;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        buffer.append('?').append(name);
    }

    public String toString() {
        return "?"+name;
    }

    public int hashCodeValue() {
        return name.hashCode();
    }

    public boolean sameAs(Element element) {
        // The cast is unchecked, so an element of another class throws ClassCastException; equals
        // tests instanceof before calling this.
        return name.equals(((VariableImpl)element).name);
    }

    public boolean equals(Object that) {
        return this==that || (that instanceof VariableImpl && sameAs((VariableImpl)that));
    }

    public int hashCode() {
        return name.hashCode();
    }

    protected Object readResolve() {
        // A deserialized variable is swapped for the pool's result, so an incoming ?X can resolve
        // to the ?X already in memory.
        return cache.intern(this);
    }
}
