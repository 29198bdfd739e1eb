/*
 * An abstract base that stores the axiom ID given at construction and exposes it through a final
 * getter, so subclasses cannot replace how it is read.
 */
package com.galvaro.collab.transport.logic;

public abstract class TFormulaWithID extends TFormula {

    protected final Object _axiomID;

    protected TFormulaWithID(Object axiomID) {
        super();
        _axiomID = axiomID;
    }

    public final Object getAxiomID() {
        return _axiomID;
    }

}
