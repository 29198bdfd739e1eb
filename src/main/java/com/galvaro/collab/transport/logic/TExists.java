/*
 * An existential quantifier over an array of variables and one inner formula, with an axiom ID.
 * Its free variables are the inner formula's free variables minus the bound ones, and closedness
 * is judged on that reduced set. Groundness and the text form go to the inner formula and to
 * StringRepresentation.toFLogic.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Variable;

public class TExists extends TFormulaWithID implements Exists {

    private final TVariable[] _boundVariables;
    private final TFormula _formula;

    public TExists(Object axiomID, TVariable[] boundVariables, TFormula formula) {
        super(axiomID);
        _boundVariables = boundVariables;
        _formula = formula;
    }

    /**
     * Works on a fresh set, so removing the bound variables never touches the caller's set. For
     * example, inner free {X, Y} with bound {X} adds only {Y}. The removal depends on the
     * variables' equals.
     */
    public void getFreeVariables(Set<Variable> variables) {
        Set<Variable> formulaFreeVariables = _formula.getFreeVariables();
        formulaFreeVariables.removeAll(Arrays.asList(_boundVariables));
        variables.addAll(formulaFreeVariables);
    }

    /**
     * Builds a new set on each call, through the final no-argument getFreeVariables, and is closed
     * when no free variable remains once the bound ones are removed.
     */
    public boolean isClosed() {
        return getFreeVariables().isEmpty();
    }

    /**
     * Asks only the inner formula. The bound variables play no part in groundness.
     */
    public boolean isGround() {
        return _formula.isGround();
    }

    public Set<Variable> getBoundVariables() {
        boolean loopFlag = TFormula.loopBreakFlag;
        // Repeated entries in the array collapse to one element in the set.
        Set<Variable> result = new HashSet<Variable>(_boundVariables.length);
        for (Variable variable : _boundVariables) {
            result.add(variable);
            if (loopFlag) break;
        }
        return result;
    }

    public TFormula getFormula() {
        return _formula;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        StringRepresentation.toFLogic(buffer, namespaces, this);
    }

    /**
     * Returns the internal array, not a copy.
     */
    public TVariable[] getBoundVariablesAsArray() {
        return _boundVariables;
    }

    private static final long serialVersionUID = -384724049375793593L;
}
