package org.semanticweb.kaon2.apicore.logic;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An immutable, interned disjunction of formulas.
 */
public class DisjunctionImpl extends AbstractFormula implements Disjunction {
    private static final long serialVersionUID=-1742893350125937126L;

    protected static final InternPool<DisjunctionImpl> cache=new InternPool<DisjunctionImpl>();

    protected final Formula[] formulas;

    protected DisjunctionImpl(Object axiomID,Collection<? extends Formula> formulas) {
        super(axiomID);
        this.formulas=formulas.toArray(new Formula[formulas.size()]);
    }

    public static DisjunctionImpl create(Object axiomID,Collection<? extends Formula> formulas) {
        return cache.intern(new DisjunctionImpl(axiomID,formulas));
    }

    public static DisjunctionImpl create(Object axiomID,Formula... formulas) {
        return create(axiomID,Arrays.asList(formulas));
    }

    public List<Formula> getDisjuncts() {
        return Collections.unmodifiableList(Arrays.asList(formulas));
    }

    public void getFreeVariables(Set<Variable> variables) {
        for (Formula formula : formulas)
            formula.getFreeVariables(variables);
    }

    public boolean isGround() {
        return allGround(formulas);
    }

    public boolean isInNNF() {
        return allInNNF(formulas);
    }

    protected Formula computeNNF() {
        return create(axiomID,nnf(formulas));
    }

    public Formula getClassicalComplementNNF() {
        return ConjunctionImpl.create(null,classicalComplements(formulas));
    }

    public Formula getDefaultComplementNNF() {
        return ConjunctionImpl.create(null,defaultComplements(formulas));
    }

    public Formula apply(Map<Variable,Term> substitution) {
        return create(axiomID,apply(formulas,substitution));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected int computeHashCode() {
        return arrayHash(formulas);
    }

    protected boolean sameContent(AbstractFormula other) {
        return sameArrays(formulas,((DisjunctionImpl)other).formulas);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
