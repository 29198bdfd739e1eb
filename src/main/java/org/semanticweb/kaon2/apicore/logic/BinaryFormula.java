/*
 * The base for formulas made of two ordered subformulas, treated as never being in NNF. As a
 * result, getNNF always computes a new form, and getDefaultComplementNNF converts to NNF before
 * complementing. Substitution rebuilds the formula through the subclass's make, keeping the axiom
 * id. Hash and equality follow the two parts in order.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Common part of the implications and equivalences between two formulas, which are never in NNF.
 */
public abstract class BinaryFormula extends AbstractFormula {
    private static final long serialVersionUID=-5192640577182039465L;

    protected final Formula formula1;
    protected final Formula formula2;

    protected BinaryFormula(Object axiomID,Formula formula1,Formula formula2) {
        super(axiomID);
        this.formula1=formula1;
        this.formula2=formula2;
    }

    /**
     * The interned formula of the same kind.
     */
    protected abstract Formula make(Object axiomID,Formula formula1,Formula formula2);

    protected abstract int hashFactor();

    public void getFreeVariables(Set<Variable> variables) {
        formula1.getFreeVariables(variables);
        formula2.getFreeVariables(variables);
    }

    public boolean isGround() {
        return formula1.isGround() && formula2.isGround();
    }

    /**
     * Always false, so getNNF in the base class always calls computeNNF.
     */
    public boolean isInNNF() {
        return false;
    }

    public Formula getDefaultComplementNNF() {
        return getNNF().getDefaultComplementNNF();
    }

    public Formula apply(Map<Variable,Term> substitution) {
        // The axiom id is passed on unchanged; only the two subformulas are substituted.
        return make(axiomID,formula1.apply(substitution),formula2.apply(substitution));
    }

    protected int computeHashCode() {
        // The subclass factor weights the first part, so order matters. With factor 3 and part
        // hashes 10 and 20, the result is 50; swapped, it is 70.
        return hashFactor()*formula1.hashCode()+formula2.hashCode();
    }

    protected boolean sameContent(AbstractFormula other) {
        BinaryFormula binary=(BinaryFormula)other;
        // Compared in order, so A then B differs from B then A.
        return formula1.equals(binary.formula1) && formula2.equals(binary.formula2);
    }
}
