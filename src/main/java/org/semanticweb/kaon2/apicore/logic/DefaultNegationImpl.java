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
 * An immutable, interned default negation (negation as failure) of a formula.
 */
public class DefaultNegationImpl extends AbstractFormula implements DefaultNegation {
    private static final long serialVersionUID=7752262000863393560L;

    protected static final InternPool<DefaultNegationImpl> cache=new InternPool<DefaultNegationImpl>();

    protected final Formula formula;

    protected DefaultNegationImpl(Object axiomID,Formula formula) {
        super(axiomID);
        this.formula=formula;
    }

    public static DefaultNegationImpl create(Object axiomID,Formula formula) {
        return cache.intern(new DefaultNegationImpl(axiomID,formula));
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
     * A default negation is in NNF if it negates an atomic formula or a classical negation in NNF.
     */
    public boolean isInNNF() {
        return formula instanceof FactFormula || (formula instanceof ClassicalNegation && formula.isInNNF());
    }

    protected Formula computeNNF() {
        return formula.getDefaultComplementNNF();
    }

    public Formula getClassicalComplementNNF() {
        return isInNNF() ? ClassicalNegationImpl.create(null,this) : getNNF().getClassicalComplementNNF();
    }

    public Formula getDefaultComplementNNF() {
        return formula.getNNF();
    }

    public Formula apply(Map<Variable,Term> substitution) {
        return create(axiomID,formula.apply(substitution));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected int computeHashCode() {
        return 5+(formula==null ? 0 : formula.hashCode());
    }

    protected boolean sameContent(AbstractFormula other) {
        return same(formula,((DefaultNegationImpl)other).formula);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
