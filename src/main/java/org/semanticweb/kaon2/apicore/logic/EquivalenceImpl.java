package org.semanticweb.kaon2.apicore.logic;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An immutable, interned equivalence of two formulas.
 */
public class EquivalenceImpl extends AbstractFormula implements Equivalence {
    private static final long serialVersionUID=-6084839938617339787L;

    protected static final InternPool<EquivalenceImpl> cache=new InternPool<EquivalenceImpl>();

    protected final Formula formula1;
    protected final Formula formula2;

    protected EquivalenceImpl(Object axiomID,Formula formula1,Formula formula2) {
        super(axiomID);
        this.formula1=formula1;
        this.formula2=formula2;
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

    public void getFreeVariables(Set<Variable> variables) {
        formula1.getFreeVariables(variables);
        formula2.getFreeVariables(variables);
    }

    public boolean isGround() {
        return formula1.isGround() && formula2.isGround();
    }

    public boolean isInNNF() {
        return false;
    }

    /**
     * A iff B is ((not A) or B) and (A or (not B)).
     */
    protected Formula computeNNF() {
        Formula nnf1=formula1.getNNF();
        Formula nnf2=formula2.getNNF();
        return ConjunctionImpl.create(null,
            DisjunctionImpl.create(null,formula1.getClassicalComplementNNF(),nnf2),
            DisjunctionImpl.create(null,nnf1,formula2.getClassicalComplementNNF()));
    }

    /**
     * not (A iff B) is (A and (not B)) or ((not A) and B).
     */
    public Formula getClassicalComplementNNF() {
        return DisjunctionImpl.create(null,
            ConjunctionImpl.create(null,formula1.getNNF(),formula2.getClassicalComplementNNF()),
            ConjunctionImpl.create(null,formula1.getClassicalComplementNNF(),formula2.getNNF()));
    }

    public Formula getDefaultComplementNNF() {
        return getNNF().getDefaultComplementNNF();
    }

    public Formula apply(Map<Variable,Term> substitution) {
        return create(axiomID,formula1.apply(substitution),formula2.apply(substitution));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected int computeHashCode() {
        return 11*formula1.hashCode()+formula2.hashCode();
    }

    protected boolean sameContent(AbstractFormula other) {
        EquivalenceImpl equivalence=(EquivalenceImpl)other;
        return formula1.equals(equivalence.formula1) && formula2.equals(equivalence.formula2);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
