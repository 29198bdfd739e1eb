/*
 * An equivalence between two formulas, with an axiom ID. Free variables are collected from both
 * sides. The formula is closed or ground only when both sides are, and the text form comes from
 * StringRepresentation.toFLogic.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Variable;

public class TEquivalence extends TFormulaWithID implements Equivalence {

    private final TFormula _formula1;
    private final TFormula _formula2;

    public TEquivalence(Object axiomID, TFormula formula1, TFormula formula2) {
        super(axiomID);
        _formula1 = formula1;
        _formula2 = formula2;
    }

    /**
     * Fills the same set from formula1 and then from formula2. A variable shared by both sides
     * appears once.
     */
    public void getFreeVariables(Set<Variable> variables) {
        _formula1.getFreeVariables(variables);
        _formula2.getFreeVariables(variables);
    }

    /**
     * The && short-circuits, so formula2 is not asked when formula1 is already not closed.
     */
    public boolean isClosed() {
        return _formula1.isClosed() && _formula2.isClosed();
    }

    /**
     * The && short-circuits, so formula2 is not asked when formula1 is already not ground.
     */
    public boolean isGround() {
        return _formula1.isGround() && _formula2.isGround();
    }

    public TFormula getFormula1() {
        return _formula1;
    }

    public TFormula getFormula2() {
        return _formula2;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        StringRepresentation.toFLogic(buffer, namespaces, this);
    }

    private static final long serialVersionUID = 4095217729089271660L;

}
