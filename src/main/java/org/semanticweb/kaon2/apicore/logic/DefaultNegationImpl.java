/*
 * Represents default negation (negation as failure) and drives its conversion to NNF. Normalising
 * asks the negated formula for its default complement, so each formula kind pushes the negation
 * inward itself. Every instance comes from create or readResolve, and both pass through the
 * class-wide intern pool.
 */
package org.semanticweb.kaon2.apicore.logic;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An immutable, interned default negation (negation as failure) of a formula.
 */
public class DefaultNegationImpl extends NegationFormula implements DefaultNegation {
    private static final long serialVersionUID=7752262000863393560L;

    protected static final InternPool<DefaultNegationImpl> cache=new InternPool<DefaultNegationImpl>();

    protected DefaultNegationImpl(Object axiomID,Formula formula) {
        super(axiomID,formula);
    }

    public static DefaultNegationImpl create(Object axiomID,Formula formula) {
        return cache.intern(new DefaultNegationImpl(axiomID,formula));
    }

    /**
     * A default negation is in NNF if it negates an atomic formula or a classical negation in NNF.
     */
    public boolean isInNNF() {
        return formula instanceof FactFormula || (formula instanceof ClassicalNegation && formula.isInNNF());
    }

    protected Formula computeNNF() {
        return formula.getDefaultComplementNNF();
    }

    public Formula getClassicalComplementNNF() {
        // This mirrors the classical case. A negation already in NNF is wrapped in a classical
        // negation with no axiom id; otherwise it is normalised first and the result produces the
        // complement.
        return isInNNF() ? ClassicalNegationImpl.create(null,this) : getNNF().getClassicalComplementNNF();
    }

    public Formula getDefaultComplementNNF() {
        // A default complement cancels the default negation, leaving the NNF of the inner formula.
        return formula.getNNF();
    }

    protected Formula make(Object axiomID,Formula formula) {
        return create(axiomID,formula);
    }

    protected int hashOffset() {
        // This offset differs from the classical offset of 3, so the two negations of one formula
        // hash apart. For an inner hash of 100, this gives 105 here and 103 for the classical
        // negation.
        return 5;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
