/*
 * Holds the operand array and the behaviour shared by conjunction and disjunction; subclasses
 * supply make for the same kind and makeDual for the opposite kind. Normalising keeps the kind and
 * the axiom id and normalises each operand. Complementing applies De Morgan: the dual kind over
 * the operands' complements, with no axiom id.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Common part of the conjunctions and disjunctions of formulas.
 */
public abstract class NaryFormula extends AbstractFormula {
    private static final long serialVersionUID=7361249380519672013L;

    /**
     * Fixed at construction, in the iteration order of the given collection.
     */
    protected final Formula[] formulas;

    protected NaryFormula(Object axiomID,Collection<? extends Formula> formulas) {
        super(axiomID);
        // Copied, so the formula does not follow later changes to the collection.
        this.formulas=formulas.toArray(new Formula[formulas.size()]);
    }

    /**
     * The interned formula of the same kind.
     */
    protected abstract Formula make(Object axiomID,Collection<? extends Formula> formulas);

    /**
     * The interned formula of the dual kind, without an axiom id.
     */
    protected abstract Formula makeDual(Collection<? extends Formula> formulas);

    public void getFreeVariables(Set<Variable> variables) {
        for (Formula formula : formulas)
            formula.getFreeVariables(variables);
    }

    public boolean isGround() {
        return allGround(formulas);
    }

    public boolean isInNNF() {
        return allInNNF(formulas);
    }

    protected Formula computeNNF() {
        return make(axiomID,nnf(formulas));
    }

    public Formula getClassicalComplementNNF() {
        // not (A and B) becomes (not A) or (not B). With no operands, an empty conjunction yields
        // an empty disjunction.
        return makeDual(classicalComplements(formulas));
    }

    public Formula getDefaultComplementNNF() {
        return makeDual(defaultComplements(formulas));
    }

    public Formula apply(Map<Variable,Term> substitution) {
        // Substitutes into each operand and rebuilds the same kind with the same axiom id.
        return make(axiomID,Arrays.asList(apply(formulas,substitution)));
    }

    protected int computeHashCode() {
        return arrayHash(formulas);
    }

    protected boolean sameContent(AbstractFormula other) {
        return sameArrays(formulas,((NaryFormula)other).formulas);
    }
}
