/*
 * Represents a biconditional between two formulas and expands it away during normalisation. Both
 * the NNF and its classical complement are assembled from the two sides' NNFs and classical
 * complements, joined by freshly interned conjunctions and disjunctions without axiom ids. As a
 * result, each side is normalised once in each polarity.
 */
package org.semanticweb.kaon2.apicore.logic;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An immutable, interned equivalence of two formulas.
 */
public class EquivalenceImpl extends BinaryFormula implements Equivalence {
    private static final long serialVersionUID=-6084839938617339787L;

    protected static final InternPool<EquivalenceImpl> cache=new InternPool<EquivalenceImpl>();

    protected EquivalenceImpl(Object axiomID,Formula formula1,Formula formula2) {
        super(axiomID,formula1,formula2);
    }

    public static EquivalenceImpl create(Object axiomID,Formula formula1,Formula formula2) {
        return cache.intern(new EquivalenceImpl(axiomID,formula1,formula2));
    }

    public Formula getFormula1() {
        return formula1;
    }

    public Formula getFormula2() {
        return formula2;
    }

    /**
     * A iff B is ((not A) or B) and (A or (not B)).
     */
    protected Formula computeNNF() {
        Formula nnf1=formula1.getNNF();
        Formula nnf2=formula2.getNNF();
        // For literal sides p and q, this gives ((not p) or q) and (p or (not q)), where each not
        // is a classical negation wrapping the literal.
        return ConjunctionImpl.create(null,
            DisjunctionImpl.create(null,formula1.getClassicalComplementNNF(),nnf2),
            DisjunctionImpl.create(null,nnf1,formula2.getClassicalComplementNNF()));
    }

    /**
     * not (A iff B) is (A and (not B)) or ((not A) and B).
     */
    public Formula getClassicalComplementNNF() {
        // For literal sides p and q, this gives (p and (not q)) or ((not p) and q).
        return DisjunctionImpl.create(null,
            ConjunctionImpl.create(null,formula1.getNNF(),formula2.getClassicalComplementNNF()),
            ConjunctionImpl.create(null,formula1.getClassicalComplementNNF(),formula2.getNNF()));
    }

    protected Formula make(Object axiomID,Formula formula1,Formula formula2) {
        return create(axiomID,formula1,formula2);
    }

    protected int hashFactor() {
        // A kind-specific factor for the parent's hash; implications use 7 for the same operands.
        return 11;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
