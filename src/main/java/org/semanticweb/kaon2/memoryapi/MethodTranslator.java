package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.reasoner.FMoleculeUtilities;

/**
 * Turns a row <code>(object, method, value)</code> of the predicate of a method call type into
 * the fact over that predicate.
 */
class MethodTranslator extends MethodCallTranslator {
    /** The method call type of the rows. */
    final FMethodCallType callType;

    MethodTranslator(FMethodCallType callType) {
        this.callType = callType;
    }

    /**
     * Returns the module of the row, none here.
     */
    protected Term module(Object[] row) {
        return null;
    }

    Axiom translate(Object[] row) {
        return KAON2Manager.factory().literal(module(row), true, FMoleculeUtilities.symbolFor(callType), (Term) row[0], (Term) row[1], (Term) row[2]);
    }
}
