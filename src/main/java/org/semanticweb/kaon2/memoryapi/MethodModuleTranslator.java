package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Turns a row <code>(object, method, value, module)</code> of the modular predicate of a method
 * call type into the fact over the predicate with that module.
 */
class MethodModuleTranslator extends MethodTranslator {
    MethodModuleTranslator(FMethodCallType callType) {
        super(callType);
    }

    protected Term module(Object[] row) {
        return (Term) row[3];
    }
}
