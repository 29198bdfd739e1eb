/*
 * Builds F-logic method calls and interns them, so that equal calls are meant to share one
 * instance. Each call is printed to bracket text that MethodCallParser reads back. Creation goes
 * through create, which normalises the parameter array and interns the new object. Substitution
 * rebuilds a call through create. Deserialisation goes back through the pool in readResolve.
 * Equality is by content (kind, method, parameters, results). The hash is built from the same four
 * parts, so equal calls hash alike.
 */
package org.semanticweb.kaon2.apicore.flogic;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.Element;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * An interned, immutable F-logic method call: a method with its parameters, the kind of call and the results
 * (a set-valued call may have several). Printed as <code>[method@(p1,...,pn) -&gt; result]</code>, the
 * parameter list only if there are parameters and several results as <code>{r1,...,rk}</code>; read back by
 * {@link MethodCallParser#parse}.
 */
public class MethodCallImpl implements Serializable, Element, FMethodCall {
    private static final long serialVersionUID = -4021436951829375520L;

    public static final Term[] NO_TERMS = new Term[0];

    /**
     * The pool shared by create and readResolve.
     */
    protected static final InternPool<MethodCallImpl> INTERN_CACHE = new InternPool<MethodCallImpl>();

    protected final Term method;
    protected final Term[] parameters;
    protected final FMethodCallType type;
    protected final Term[] results;

    protected MethodCallImpl(Term method, Term[] parameters, FMethodCallType type, Term[] results) {
        this.method = method;
        this.parameters = parameters;
        this.type = type;
        this.results = results;
    }

    /**
     * A null or empty parameter array becomes the shared NO_TERMS. This way a call made with null
     * and one made with an empty array compare equal, and toString leaves out the "@(...)" part
     * for both.
     */
    public static MethodCallImpl create(Term method, Term[] parameters, FMethodCallType type, Term... results) {
        if (parameters == null || parameters.length == 0) {
            parameters = NO_TERMS;
        }
        return INTERN_CACHE.intern(new MethodCallImpl(method, parameters, type, results));
    }

    /**
     * Adds the free variables of the method, then the parameters, then the results, into the
     * caller's set.
     */
    public void getFreeVariables(Set<Variable> variables) {
        method.getFreeVariables(variables);
        for (Term parameter : parameters) {
            parameter.getFreeVariables(variables);
        }
        for (Term result : results) {
            result.getFreeVariables(variables);
        }
    }

    /**
     * Closed only if the method and every parameter and result are closed; it stops at the first
     * that is not.
     */
    public boolean isClosed() {
        if (!method.isClosed()) {
            return false;
        }
        for (Term parameter : parameters) {
            if (!parameter.isClosed()) {
                return false;
            }
        }
        for (Term result : results) {
            if (!result.isClosed()) {
                return false;
            }
        }
        return true;
    }

    public boolean isGround() {
        if (!method.isGround()) {
            return false;
        }
        for (Term parameter : parameters) {
            if (!parameter.isGround()) {
                return false;
            }
        }
        for (Term result : results) {
            if (!result.isGround()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the substituted call through create, so the result is interned and keeps the same
     * call kind.
     */
    public FMethodCall apply(Map<Variable, Term> substitution) {
        return MethodCallImpl.create(method.apply(substitution), apply(parameters, substitution), type, apply(results, substitution));
    }

    /**
     * Returns a new array the same length as terms, holding each term with the substitution
     * applied. An empty array gives an empty array.
     */
    protected static Term[] apply(Term[] terms, Map<Variable, Term> substitution) {
        Term[] result = new Term[terms.length];
        for (int i = 0; i < terms.length; i++) {
            result[i] = terms[i].apply(substitution);
        }
        return result;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        this.toString(result, Namespaces.INSTANCE);
        return result.toString();
    }

    /**
     * One formatter writes every term into the caller's buffer. A single result is written bare.
     * Any other count, including zero, is written in braces, e.g. [m -> {a,b}] or [m -> {}].
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        SquaredBracketFormatter formatter = new SquaredBracketFormatter(buffer, namespaces);
        buffer.append('[');
        formatter.term(method);
        if (parameters.length != 0) {
            buffer.append("@(");
            for (int i = 0; i < parameters.length; i++) {
                if (i != 0) {
                    buffer.append(',');
                }
                formatter.term(parameters[i]);
            }
            buffer.append(')');
        }
        // The arrow is surrounded by spaces. The parser reads it as a separate word token and
        // compares it with arrow() of each call type.
        buffer.append(' ').append(arrow(type)).append(' ');
        if (results.length == 1) {
            formatter.term(results[0]);
        } else {
            buffer.append('{');
            for (int i = 0; i < results.length; i++) {
                if (i != 0) {
                    buffer.append(',');
                }
                formatter.term(results[i]);
            }
            buffer.append('}');
        }
        buffer.append(']');
    }

    /**
     * The arrow written for a kind of call.
     */
    public static String arrow(FMethodCallType type) {
        // Looks up the index CallTypeOrdinalMap gives for the type's ordinal and returns the
        // matching arrow string. Any index outside the listed cases gives "->".
        switch (CallTypeOrdinalMap.callTypeIndex[type.ordinal()]) {
            case 2: return "->>";
            case 3: return "*->";
            case 4: return "*->>";
            case 5: return "=>";
            case 6: return "=>>";
            default: return "->";
        }
    }

    public int hashCodeValue() {
        // Parameters and results use different multipliers (31 and 17), so moving the same term
        // from the parameters to the results usually changes the hash.
        int hash = method.hashCode() * 7 + type.hashCode();
        for (Term parameter : parameters) {
            hash = hash * 31 + parameter.hashCode();
        }
        for (Term result : results) {
            hash = hash * 17 + result.hashCode();
        }
        return hash;
    }

    public boolean sameAs(Element element) {
        // The cast is unchecked. equals checks instanceof before calling this.
        MethodCallImpl other = (MethodCallImpl) element;
        return type == other.type && method.equals(other.method) && Arrays.equals(parameters, other.parameters) && Arrays.equals(results, other.results);
    }

    public boolean equals(Object that) {
        return this == that || (that instanceof MethodCallImpl && sameAs((MethodCallImpl) that));
    }

    public int hashCode() {
        return hashCodeValue();
    }

    /**
     * Swaps a freshly deserialised object for the pooled equal one, if any, so calls read from a
     * stream join the same pool as calls made by create.
     */
    protected Object readResolve() {
        return MethodCallImpl.INTERN_CACHE.intern(this);
    }
}
