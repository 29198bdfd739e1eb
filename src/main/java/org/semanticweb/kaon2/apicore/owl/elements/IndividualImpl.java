/*
 * A named individual that can also serve as a logical term of arity zero. As a term it is its own
 * value and its own function symbol, it has no arguments and no variables, and substitution
 * returns it unchanged. ofName and readResolve pass instances through the class's instance pool.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * A named individual; as a term it is a constant whose value is the individual itself.
 */
public class IndividualImpl extends UriEntity implements Individual {
    private static final long serialVersionUID=-3209446615212906513L;

    /**
     * An empty array has no elements to change, so every individual can share this one.
     */
    protected static final Term[] NO_ARGUMENTS=new Term[0];

    protected IndividualImpl(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public Object getValue() {
        return this;
    }

    public Object getFunctionSymbol() {
        return this;
    }

    public int getArity() {
        return 0;
    }

    public Term getArgument(int index) {
        // No index is valid for a term with no arguments, so every call throws. The message is the
        // requested index.
        throw new IndexOutOfBoundsException(String.valueOf(index));
    }

    public Term[] getArguments() {
        return NO_ARGUMENTS;
    }

    public Set<Variable> getFreeVariables() {
        return Collections.emptySet();
    }

    /**
     * Adds nothing, because the term contains no variables.
     */
    public void getFreeVariables(Set<Variable> variables) {
    }

    public boolean containsVariable(Variable variable) {
        return false;
    }

    public boolean isClosed() {
        return true;
    }

    public boolean isGround() {
        return true;
    }

    public Term apply(Map<Variable,Term> substitution) {
        // The term has no variables, so no substitution can change it.
        return this;
    }

    /**
     * The instances of this class.
     */
    protected static final InternPool<IndividualImpl> instances=new InternPool<IndividualImpl>();

    protected Object readResolve() {
        return instances.intern(this);
    }

    public static IndividualImpl ofName(String uri) {
        return instances.intern(new IndividualImpl(uri));
    }
}
