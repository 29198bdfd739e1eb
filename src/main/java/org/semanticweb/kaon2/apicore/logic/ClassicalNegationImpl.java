/*
 * Represents classical negation and drives its conversion to negation normal form (NNF).
 * Normalising asks the negated formula for its classical complement, so each formula kind pushes
 * the negation inward itself. Every instance comes from create or readResolve, and both pass
 * through the class-wide intern pool.
 */
package org.semanticweb.kaon2.apicore.logic;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An immutable, interned classical negation of a formula.
 */
public class ClassicalNegationImpl extends NegationFormula implements ClassicalNegation {
    private static final long serialVersionUID=-1297617140573627170L;

    /**
     * Shared by create and readResolve, so built and deserialized negations go through the same
     * pool.
     */
    protected static final InternPool<ClassicalNegationImpl> cache=new InternPool<ClassicalNegationImpl>();

    protected ClassicalNegationImpl(Object axiomID,Formula formula) {
        super(axiomID,formula);
    }

    public static ClassicalNegationImpl create(Object axiomID,Formula formula) {
        return cache.intern(new ClassicalNegationImpl(axiomID,formula));
    }

    /**
     * A classical negation is in NNF if it negates an atomic formula or a default negation in NNF.
     */
    public boolean isInNNF() {
        return formula instanceof FactFormula || (formula instanceof DefaultNegation && formula.isInNNF());
    }

    protected Formula computeNNF() {
        // For a conjunction of p and q, this yields the disjunction of the classical complements
        // of p and q.
        return formula.getClassicalComplementNNF();
    }

    public Formula getClassicalComplementNNF() {
        return formula.getNNF();
    }

    public Formula getDefaultComplementNNF() {
        // A negation already in NNF is wrapped in a default negation with no axiom id. Otherwise
        // it is normalised first, and the result produces its own default complement.
        return isInNNF() ? DefaultNegationImpl.create(null,this) : getNNF().getDefaultComplementNNF();
    }

    protected Formula make(Object axiomID,Formula formula) {
        return create(axiomID,formula);
    }

    protected int hashOffset() {
        return 3;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
