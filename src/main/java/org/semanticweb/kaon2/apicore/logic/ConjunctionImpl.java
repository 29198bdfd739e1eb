package org.semanticweb.kaon2.apicore.logic;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An immutable, interned conjunction of formulas.
 */
public class ConjunctionImpl extends AbstractFormula implements Conjunction {
    private static final long serialVersionUID=4260131645375520937L;

    protected static final InternPool<ConjunctionImpl> cache=new InternPool<ConjunctionImpl>();

    protected final Formula[] formulas;

    protected ConjunctionImpl(Object axiomID,Collection<? extends Formula> formulas) {
        super(axiomID);
        this.formulas=formulas.toArray(new Formula[formulas.size()]);
    }

    public static ConjunctionImpl create(Object axiomID,Collection<? extends Formula> formulas) {
        return cache.intern(new ConjunctionImpl(axiomID,formulas));
    }

    public static ConjunctionImpl create(Object axiomID,Formula... formulas) {
        return create(axiomID,Arrays.asList(formulas));
    }

    public List<Formula> getConjuncts() {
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
        return DisjunctionImpl.create(null,classicalComplements(formulas));
    }

    public Formula getDefaultComplementNNF() {
        return DisjunctionImpl.create(null,defaultComplements(formulas));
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
        return sameArrays(formulas,((ConjunctionImpl)other).formulas);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
