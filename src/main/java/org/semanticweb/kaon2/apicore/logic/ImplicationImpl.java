/*
 * Represents an implication and expands it away during normalisation. The NNF becomes a
 * disjunction of the negated antecedent with the consequent, and the classical complement becomes
 * a conjunction of the antecedent with the negated consequent. Both results are newly interned
 * formulas without axiom ids.
 */
package org.semanticweb.kaon2.apicore.logic;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An immutable, interned implication between two formulas: the antecedent is formula1, the consequent formula2.
 */
public class ImplicationImpl extends BinaryFormula implements Implication {
    private static final long serialVersionUID=2125917958446380913L;

    protected static final InternPool<ImplicationImpl> cache=new InternPool<ImplicationImpl>();

    protected ImplicationImpl(Object axiomID,Formula antecedent,Formula consequent) {
        super(axiomID,antecedent,consequent);
    }

    public static ImplicationImpl create(Object axiomID,Formula antecedent,Formula consequent) {
        return cache.intern(new ImplicationImpl(axiomID,antecedent,consequent));
    }

    public Formula getAntecedent() {
        return formula1;
    }

    public Formula getConsequent() {
        return formula2;
    }

    /**
     * A implies B is (not A) or B.
     */
    protected Formula computeNNF() {
        return DisjunctionImpl.create(null,formula1.getClassicalComplementNNF(),formula2.getNNF());
    }

    public Formula getClassicalComplementNNF() {
        // not (A implies B) is A and (not B). For literals p and q, this gives p and (not q), with
        // the not a classical negation wrapping q.
        return ConjunctionImpl.create(null,formula1.getNNF(),formula2.getClassicalComplementNNF());
    }

    protected Formula make(Object axiomID,Formula antecedent,Formula consequent) {
        return create(axiomID,antecedent,consequent);
    }

    protected int hashFactor() {
        // A kind-specific factor for the parent's hash; equivalences use 11 for the same operands.
        return 7;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
