/*
 * An n-ary conjunction of formulas with an axiom ID. Free variables are the union over the
 * conjuncts. The formula is closed or ground only if every conjunct is, checked in array order and
 * stopping at the first failure. The text form is produced by StringRepresentation.toFLogic.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Variable;

public class TConjunction extends TFormulaWithID implements Conjunction {

    /**
     * Stored as given. getConjunctsArray exposes this same array, while getConjuncts copies the
     * references into a new list.
     */
    private final TFormula[] _conjuncts;

    public TConjunction(java.lang.Object axiomID, TFormula[] conjuncts) {
        super(axiomID);
        _conjuncts = conjuncts;
    }

    public void getFreeVariables(Set<Variable> variables) {
        // The shared static flag is read once into a local at entry, so a change while this method
        // runs does not affect the current call.
        boolean loopFlag = TFormula.loopBreakFlag;
        for (Formula conjunct : _conjuncts) {
            conjunct.getFreeVariables(variables);
            if (loopFlag) break;
        }
    }

    /**
     * Returns true when no conjunct fails, so an empty array counts as closed.
     */
    public boolean isClosed() {
        boolean loopFlag = TFormula.loopBreakFlag;
        for (Formula conjunct : _conjuncts) {
            if (!(conjunct.isClosed())) {
                return false;
            }
            if (loopFlag) break;
        }
        return true;
    }

    /**
     * Returns true when no conjunct fails, so an empty array counts as ground.
     */
    public boolean isGround() {
        boolean loopFlag = TFormula.loopBreakFlag;
        for (Formula conjunct : _conjuncts) {
            if (!(conjunct.isGround())) {
                return false;
            }
            if (loopFlag) break;
        }
        return true;
    }

    public List<Formula> getConjuncts() {
        boolean loopFlag = TFormula.loopBreakFlag;
        // Sized to the array length, and a new list on every call, so changing the list does not
        // change this conjunction.
        List<Formula> result = new ArrayList<Formula>(_conjuncts.length);
        for (Formula conjunct : _conjuncts) {
            result.add(conjunct);
            if (loopFlag) break;
        }
        return result;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        StringRepresentation.toFLogic(buffer, namespaces, this);
    }

    /**
     * Returns the internal array, not a copy, so writing into it changes this formula.
     */
    public TFormula[] getConjunctsArray() {
        return _conjuncts;
    }

    private static final long serialVersionUID = 390740684805858898L;

}
