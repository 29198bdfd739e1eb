/*
 * Holds the bound variables and body shared by existential and universal quantifiers.
 * Normalisation keeps the kind, the variables and the axiom id, and normalises the body.
 * Complements switch to the dual quantifier via makeDual and complement the body, so not forall X
 * phi becomes exists X (not phi). Substitution and free-variable collection both leave bound
 * variables alone.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Common part of the quantifications of a formula over a set of variables.
 */
public abstract class QuantifiedFormula extends AbstractFormula {
    private static final long serialVersionUID=-2671498358130652315L;

    protected final Set<Variable> boundVariables;
    protected final Formula formula;

    protected QuantifiedFormula(Object axiomID,Set<Variable> boundVariables,Formula formula) {
        super(axiomID);
        // Copied again into an insertion-ordered set and wrapped read-only, so the set stays fixed
        // whatever the caller later does with its own set.
        this.boundVariables=Collections.unmodifiableSet(new LinkedHashSet<Variable>(boundVariables));
        this.formula=formula;
    }

    /**
     * The interned quantification of the same kind.
     */
    protected abstract Formula make(Object axiomID,Set<Variable> boundVariables,Formula formula);

    /**
     * The interned quantification of the dual kind, without an axiom id.
     */
    protected abstract Formula makeDual(Set<Variable> boundVariables,Formula formula);

    protected abstract int hashFactor();

    public Set<Variable> getBoundVariables() {
        return boundVariables;
    }

    public Formula getFormula() {
        return formula;
    }

    public void getFreeVariables(Set<Variable> variables) {
        // The body's free variables minus the bound ones: for forall X p(X, Y), only Y is added.
        Set<Variable> inner=formula.getFreeVariables();
        inner.removeAll(boundVariables);
        variables.addAll(inner);
    }

    public boolean isGround() {
        return formula.isGround();
    }

    public boolean isInNNF() {
        return formula.isInNNF();
    }

    protected Formula computeNNF() {
        return make(axiomID,boundVariables,formula.getNNF());
    }

    public Formula getClassicalComplementNNF() {
        return makeDual(boundVariables,formula.getClassicalComplementNNF());
    }

    public Formula getDefaultComplementNNF() {
        return makeDual(boundVariables,formula.getDefaultComplementNNF());
    }

    /**
     * Applies the substitution to the free variables only.
     */
    public Formula apply(Map<Variable,Term> substitution) {
        // Works on a copy, so the caller's map is untouched. Dropping the bound keys means forall
        // X p(X, Y) under {X to a, Y to b} becomes forall X p(X, b).
        Map<Variable,Term> free=new HashMap<Variable,Term>(substitution);
        free.keySet().removeAll(boundVariables);
        return make(axiomID,boundVariables,formula.apply(free));
    }

    protected int computeHashCode() {
        // A null body counts as hash 0. With a bound set hash of 10 and a body hash of 4, the
        // factor 13 gives 134 and the factor 17 gives 174.
        return hashFactor()*boundVariables.hashCode()+(formula==null ? 0 : formula.hashCode());
    }

    protected boolean sameContent(AbstractFormula other) {
        QuantifiedFormula quantified=(QuantifiedFormula)other;
        // Set equality, so the order of the bound variables does not matter here.
        return boundVariables.equals(quantified.boundVariables) && same(formula,quantified.formula);
    }
}
