package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Maps a direct attribute type tuple <code>(concept, attribute, type, min, max[, module])</code> to
 * the signature molecule <code>concept[attribute=&gt;&gt;type]</code>.
 */
public class AttTypeQuery extends MethodCallQuery {

    public AttTypeQuery(Term module) {
        super(module, FMethodCallType.SIGNATURE_SET_VALUED);
    }

    public Axiom createAxiom(Term[] arguments) {
        return molecule(arguments, arguments[0], arguments[1], arguments[2]);
    }
}
