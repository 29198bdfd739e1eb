/*
 * Carries a query as an axiom: an identifier of any type, the query formula and the ordered array
 * of distinguished variables, all set once in the constructor.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.collab.transport.TAxiom;

import org.semanticweb.kaon2.api.logic.QueryDefinition;

public class TQueryDefinition extends TAxiom implements QueryDefinition {

    private static final long serialVersionUID = 2298061839128735641L;

    private final Object _axiomID;
    private final TFormula _formula;
    private final TVariable[] _distinguishedVariables;

    /**
     * The variables array is kept by reference, so later changes by the caller show through
     * getDistinguishedVariables.
     */
    public TQueryDefinition(Object axiomID, TFormula formula, TVariable[] distinguishedVariables) {
        super();
        _axiomID = axiomID;
        _formula = formula;
        _distinguishedVariables = distinguishedVariables;
    }

    public Object getAxiomID() {
        return _axiomID;
    }

    public TFormula getFormula() {
        return _formula;
    }

    public TVariable[] getDistinguishedVariables() {
        return _distinguishedVariables;
    }

    public int getNumberOfDistinguishedVariables() {
        // Reads the array length, so the array must be non-null here.
        return _distinguishedVariables.length;
    }

}
