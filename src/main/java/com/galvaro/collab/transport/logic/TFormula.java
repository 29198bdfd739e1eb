/*
 * The abstract root of the transport formulas. The no-argument getFreeVariables allocates a
 * HashSet and fills it through the overridable one-argument form, whose default adds nothing.
 * Substitution and every negation-normal-form operation are final and always throw
 * UnsupportedOperationException, so subclasses cannot provide them.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.collab.transport.TAxiom;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public abstract class TFormula extends TAxiom implements Formula {

    /**
     * A mutable static flag shared by every instance and thread, with no synchronization. Methods
     * across these classes copy it into a local at entry.
     */
    public static boolean loopBreakFlag;

    /**
     * Final, so subclasses change free-variable collection only by overriding the one-argument
     * method.
     */
    public final Set<Variable> getFreeVariables() {
        Set<Variable> result = new HashSet<Variable>();
        getFreeVariables(result);
        return result;
    }

    /**
     * Adds nothing by default. A subclass that does not override it therefore reports no free
     * variables.
     */
    public void getFreeVariables(Set<Variable> variables) {
    }

    /**
     * Always throws. Substitution cannot be performed on transport formulas.
     */
    public final Formula apply(Map<Variable, Term> substitution) {
        throw new UnsupportedOperationException();
    }

    public final boolean isInNNF() {
        throw new UnsupportedOperationException();
    }

    public final Formula getNNF() {
        throw new UnsupportedOperationException();
    }

    public final Formula getClassicalComplementNNF() {
        throw new UnsupportedOperationException();
    }

    public final Formula getDefaultComplementNNF() {
        throw new UnsupportedOperationException();

    }

}
