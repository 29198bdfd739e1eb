package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Maps an attribute value tuple <code>(object, attribute, value[, module])</code> to the molecule
 * <code>object[attribute-&gt;&gt;value]</code>.
 */
public class AttQuery extends MethodCallQuery {

    public AttQuery(Term module) {
        super(module, FMethodCallType.NONINHERITABLE_SET_VALUED);
    }

    public Axiom createAxiom(Term[] arguments) {
        return molecule(arguments, arguments[0], arguments[1], arguments[2]);
    }
}
