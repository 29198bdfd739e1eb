package org.semanticweb.kaon2.apicore.logic;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An immutable, interned classical negation of a formula.
 */
public class ClassicalNegationImpl extends AbstractFormula implements ClassicalNegation {
    private static final long serialVersionUID=-1297617140573627170L;

    protected static final InternPool<ClassicalNegationImpl> cache=new InternPool<ClassicalNegationImpl>();

    protected final Formula formula;

    protected ClassicalNegationImpl(Object axiomID,Formula formula) {
        super(axiomID);
        this.formula=formula;
    }

    public static ClassicalNegationImpl create(Object axiomID,Formula formula) {
        return cache.intern(new ClassicalNegationImpl(axiomID,formula));
    }

    public Formula getFormula() {
        return formula;
    }

    public void getFreeVariables(Set<Variable> variables) {
        formula.getFreeVariables(variables);
    }

    public boolean isGround() {
        return formula.isGround();
    }

    /**
     * A classical negation is in NNF if it negates an atomic formula or a default negation in NNF.
     */
    public boolean isInNNF() {
        return formula instanceof FactFormula || (formula instanceof DefaultNegation && formula.isInNNF());
    }

    protected Formula computeNNF() {
        return formula.getClassicalComplementNNF();
    }

    public Formula getClassicalComplementNNF() {
        return formula.getNNF();
    }

    public Formula getDefaultComplementNNF() {
        return isInNNF() ? DefaultNegationImpl.create(null,this) : getNNF().getDefaultComplementNNF();
    }

    public Formula apply(Map<Variable,Term> substitution) {
        return create(axiomID,formula.apply(substitution));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected int computeHashCode() {
        return 3+(formula==null ? 0 : formula.hashCode());
    }

    protected boolean sameContent(AbstractFormula other) {
        return same(formula,((ClassicalNegationImpl)other).formula);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
