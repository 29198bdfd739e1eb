/*
 * Represents disjunctions of formulas. The shared n-ary behaviour in the parent calls back into
 * make, which builds a disjunction, and makeDual, which builds the conjunction needed for De
 * Morgan complements. Every instance comes from create or readResolve, both routed through the
 * intern pool.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An immutable, interned disjunction of formulas.
 */
public class DisjunctionImpl extends NaryFormula implements Disjunction {
    private static final long serialVersionUID=-1742893350125937126L;

    protected static final InternPool<DisjunctionImpl> cache=new InternPool<DisjunctionImpl>();

    protected DisjunctionImpl(Object axiomID,Collection<? extends Formula> formulas) {
        super(axiomID,formulas);
    }

    public static DisjunctionImpl create(Object axiomID,Collection<? extends Formula> formulas) {
        return cache.intern(new DisjunctionImpl(axiomID,formulas));
    }

    public static DisjunctionImpl create(Object axiomID,Formula... formulas) {
        // The varargs form wraps the array as a list, and the parent constructor copies it. Later
        // writes to the caller's array therefore do not reach the formula.
        return create(axiomID,Arrays.asList(formulas));
    }

    public List<Formula> getDisjuncts() {
        // A read-only view over the internal array, in creation order.
        return Collections.unmodifiableList(Arrays.asList(formulas));
    }

    protected Formula make(Object axiomID,Collection<? extends Formula> formulas) {
        return create(axiomID,formulas);
    }

    protected Formula makeDual(Collection<? extends Formula> formulas) {
        return ConjunctionImpl.create(null,formulas);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
