package com.galvaro.exception;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Signals that an axiom names a module other than the one of the ontology it is added to.
 */
public class ModuleMismatchException extends DataModelException {

    public ModuleMismatchException(Term module, Axiom axiom) {
        super("module " + module + " expected: " + axiom);
    }
}
