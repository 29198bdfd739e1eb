/*
 * Wraps one formula, together with an axiom ID, as its default (non-classical) negation. Free
 * variables, closedness and groundness come straight from the inner formula, and the text form is
 * produced by StringRepresentation.toFLogic.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Variable;

public class TDefaultNegation extends TFormulaWithID implements DefaultNegation {

    /**
     * The negated formula. Every method dereferences it, so it must be non-null.
     */
    private final TFormula _formula;

    public TDefaultNegation(Object axiomID, TFormula formula) {
        super(axiomID);
        _formula = formula;
    }

    public void getFreeVariables(Set<Variable> variables) {
        _formula.getFreeVariables(variables);
    }

    public boolean isClosed() {
        return _formula.isClosed();
    }

    public boolean isGround() {
        return _formula.isGround();
    }

    public TFormula getFormula() {
        return _formula;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        StringRepresentation.toFLogic(buffer, namespaces, this);
    }

    /**
     * The same number appears in TClassicalNegation. Serialization checks it per class, so the two
     * do not clash.
     */
    private static final long serialVersionUID = -1139976243326231586L;

}
