/*
 * Holds the single negated formula and the parts common to classical and default negation. Free
 * variables, groundness and substitution pass straight through to the inner formula. Hashing and
 * equality combine the inner formula with a kind-specific offset, and subclasses supply make and
 * hashOffset.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Common part of the classical and default negations of a formula.
 */
public abstract class NegationFormula extends AbstractFormula {
    private static final long serialVersionUID=3908471365211839027L;

    protected final Formula formula;

    protected NegationFormula(Object axiomID,Formula formula) {
        super(axiomID);
        this.formula=formula;
    }

    /**
     * The interned negation of the same kind.
     */
    protected abstract Formula make(Object axiomID,Formula formula);

    /**
     * Added to the inner hash so the two negation kinds of the same formula hash differently.
     */
    protected abstract int hashOffset();

    public Formula getFormula() {
        return formula;
    }

    public void getFreeVariables(Set<Variable> variables) {
        formula.getFreeVariables(variables);
    }

    public boolean isGround() {
        return formula.isGround();
    }

    public Formula apply(Map<Variable,Term> substitution) {
        // Keeps the kind and the axiom id of this negation.
        return make(axiomID,formula.apply(substitution));
    }

    protected int computeHashCode() {
        // A null inner formula counts as hash 0, so the result is then just the offset.
        return hashOffset()+(formula==null ? 0 : formula.hashCode());
    }

    protected boolean sameContent(AbstractFormula other) {
        return same(formula,((NegationFormula)other).formula);
    }
}
