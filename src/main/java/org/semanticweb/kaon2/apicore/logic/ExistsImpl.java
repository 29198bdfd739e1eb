/*
 * Represents existential quantification of a formula over a set of variables. The parent handles
 * normalisation, substitution, free variables and equality, calling back into make for an
 * existential and makeDual for the universal needed by complements. Every instance comes from
 * create or readResolve, both routed through the intern pool.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An immutable, interned existential quantification of a formula over a set of variables.
 */
public class ExistsImpl extends QuantifiedFormula implements Exists {
    private static final long serialVersionUID=5436339806357421207L;

    protected static final InternPool<ExistsImpl> cache=new InternPool<ExistsImpl>();

    protected ExistsImpl(Object axiomID,Set<Variable> boundVariables,Formula formula) {
        super(axiomID,boundVariables,formula);
    }

    public static ExistsImpl create(Object axiomID,Collection<Variable> boundVariables,Formula formula) {
        // The bound variables are copied into an insertion-ordered set, so duplicates collapse and
        // first-seen order is kept: [X, Y, X] becomes {X, Y}.
        return cache.intern(new ExistsImpl(axiomID,new LinkedHashSet<Variable>(boundVariables),formula));
    }

    public static ExistsImpl create(Object axiomID,Variable[] boundVariables,Formula formula) {
        return create(axiomID,Arrays.asList(boundVariables),formula);
    }

    protected Formula make(Object axiomID,Set<Variable> boundVariables,Formula formula) {
        return create(axiomID,boundVariables,formula);
    }

    protected Formula makeDual(Set<Variable> boundVariables,Formula formula) {
        // Used for complements: not exists X phi becomes forall X (not phi), with no axiom id.
        return ForallImpl.create(null,boundVariables,formula);
    }

    protected int hashFactor() {
        // The parent multiplies this by the bound set's hash. For a set hash of 10 and a body hash
        // of 4, this gives 134.
        return 13;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }
}
