package org.semanticweb.kaon2.apicore.logic;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An immutable, interned implication between two formulas.
 */
public class ImplicationImpl extends AbstractFormula implements Implication {
    private static final long serialVersionUID=2125917958446380913L;

    protected static final InternPool<ImplicationImpl> cache=new InternPool<ImplicationImpl>();

    protected final Formula antecedent;
    protected final Formula consequent;

    protected ImplicationImpl(Object axiomID,Formula antecedent,Formula consequent) {
        super(axiomID);
        this.antecedent=antecedent;
        this.consequent=consequent;
    }

    public static ImplicationImpl create(Object axiomID,Formula antecedent,Formula consequent) {
        return cache.intern(new ImplicationImpl(axiomID,antecedent,consequent));
    }

    public Formula getAntecedent() {
        return antecedent;
    }

    public Formula getConsequent() {
        return consequent;
    }

    public void getFreeVariables(Set<Variable> variables) {
        antecedent.getFreeVariables(variables);
        consequent.getFreeVariables(variables);
    }

    public boolean isGround() {
        return antecedent.isGround() && consequent.isGround();
    }

    public boolean isInNNF() {
        return false;
    }

    /**
     * A implies B is (not A) or B.
     */
    protected Formula computeNNF() {
        return DisjunctionImpl.create(null,antecedent.getClassicalComplementNNF(),consequent.getNNF());
    }

    public Formula getClassicalComplementNNF() {
        return ConjunctionImpl.create(null,antecedent.getNNF(),consequent.getClassicalComplementNNF());
    }

    public Formula getDefaultComplementNNF() {
        return getNNF().getDefaultComplementNNF();
    }

    public Formula apply(Map<Variable,Term> substitution) {
        return create(axiomID,antecedent.apply(substitution),consequent.apply(substitution));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected int computeHashCode() {
        return 7*antecedent.hashCode()+consequent.hashCode();
    }

    protected boolean sameContent(AbstractFormula other) {
        ImplicationImpl implication=(ImplicationImpl)other;
        return antecedent.equals(implication.antecedent) && consequent.equals(implication.consequent);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
