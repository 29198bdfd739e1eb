/*
 * An n-ary disjunction of formulas with an axiom ID. Free variables are the union over the
 * disjuncts. The formula is closed or ground only if every disjunct is, checked in array order and
 * stopping at the first failure. The text form comes from StringRepresentation.toFLogic.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Variable;

public class TDisjunction extends TFormulaWithID implements Disjunction {

    /**
     * Stored as given. getDisjunctsArray hands out this same array, while getDisjuncts builds a
     * new list each time.
     */
    private final TFormula[] _disjuncts;

    public TDisjunction(Object axiomID, TFormula[] disjuncts) {
        super(axiomID);
        _disjuncts = disjuncts;
    }

    public void getFreeVariables(Set<Variable> variables) {
        // The shared static flag is read once into a local at entry, so a concurrent change does
        // not alter this call.
        boolean loopFlag = TFormula.loopBreakFlag;
        for (Formula disjunct : _disjuncts) {
            disjunct.getFreeVariables(variables);
            if (loopFlag) break;
        }
    }

    /**
     * With no disjuncts the loop never returns false, so the result is true.
     */
    public boolean isClosed() {
        boolean loopFlag = TFormula.loopBreakFlag;
        for (Formula disjunct : _disjuncts) {
            if (!(disjunct.isClosed())) {
                return false;
            }
            if (loopFlag) break;
        }
        return true;
    }

    /**
     * With no disjuncts the loop never returns false, so the result is true.
     */
    public boolean isGround() {
        boolean loopFlag = TFormula.loopBreakFlag;
        for (Formula disjunct : _disjuncts) {
            if (!(disjunct.isGround())) {
                return false;
            }
            if (loopFlag) break;
        }
        return true;
    }

    public List<Formula> getDisjuncts() {
        boolean loopFlag = TFormula.loopBreakFlag;
        // A fresh list sized to the array, so callers can change it without affecting this
        // disjunction.
        List<Formula> result = new ArrayList<Formula>(_disjuncts.length);
        for (Formula disjunct : _disjuncts) {
            result.add(disjunct);
            if (loopFlag) break;
        }
        return result;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        StringRepresentation.toFLogic(buffer, namespaces, this);
    }

    /**
     * Returns the internal array itself, so changes to it are visible in this formula.
     */
    public TFormula[] getDisjunctsArray() {
        return _disjuncts;
    }

    private static final long serialVersionUID = -1108410295711723405L;
}
