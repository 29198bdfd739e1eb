package org.semanticweb.kaon2.apicore.logic;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An immutable, interned existential quantification of a formula over a set of variables.
 */
public class ExistsImpl extends AbstractFormula implements Exists {
    private static final long serialVersionUID=5436339806357421207L;

    protected static final InternPool<ExistsImpl> cache=new InternPool<ExistsImpl>();

    protected final Set<Variable> boundVariables;
    protected final Formula formula;

    protected ExistsImpl(Object axiomID,Set<Variable> boundVariables,Formula formula) {
        super(axiomID);
        this.boundVariables=Collections.unmodifiableSet(new LinkedHashSet<Variable>(boundVariables));
        this.formula=formula;
    }

    public static ExistsImpl create(Object axiomID,Collection<Variable> boundVariables,Formula formula) {
        return cache.intern(new ExistsImpl(axiomID,new LinkedHashSet<Variable>(boundVariables),formula));
    }

    public static ExistsImpl create(Object axiomID,Variable[] boundVariables,Formula formula) {
        return create(axiomID,Arrays.asList(boundVariables),formula);
    }

    public Set<Variable> getBoundVariables() {
        return boundVariables;
    }

    public Formula getFormula() {
        return formula;
    }

    public void getFreeVariables(Set<Variable> variables) {
        Set<Variable> inner=formula.getFreeVariables();
        inner.removeAll(boundVariables);
        variables.addAll(inner);
    }

    public boolean isGround() {
        return formula.isGround();
    }

    public boolean isInNNF() {
        return formula.isInNNF();
    }

    protected Formula computeNNF() {
        return create(axiomID,boundVariables,formula.getNNF());
    }

    public Formula getClassicalComplementNNF() {
        return ForallImpl.create(null,boundVariables,formula.getClassicalComplementNNF());
    }

    public Formula getDefaultComplementNNF() {
        return ForallImpl.create(null,boundVariables,formula.getDefaultComplementNNF());
    }

    /**
     * Applies the substitution to the free variables only.
     */
    public Formula apply(Map<Variable,Term> substitution) {
        Map<Variable,Term> free=new HashMap<Variable,Term>(substitution);
        free.keySet().removeAll(boundVariables);
        return create(axiomID,boundVariables,formula.apply(free));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected int computeHashCode() {
        return 13*boundVariables.hashCode()+(formula==null ? 0 : formula.hashCode());
    }

    protected boolean sameContent(AbstractFormula other) {
        ExistsImpl quantified=(ExistsImpl)other;
        return boundVariables.equals(quantified.boundVariables) && same(formula,quantified.formula);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
