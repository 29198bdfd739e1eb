package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Maps an attribute type tuple <code>(concept, attribute, type, min, max[, module])</code>, which
 * also holds the types a concept inherits, to the molecule <code>concept[attribute=&gt;type]</code>.
 */
public class AttOwnerQuery extends MethodCallQuery {

    public AttOwnerQuery(Term module) {
        super(module, FMethodCallType.SIGNATURE_SCALAR);
    }

    public Axiom createAxiom(Term[] arguments) {
        return molecule(arguments, arguments[0], arguments[1], arguments[2]);
    }
}
