package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Maps a tuple <code>(object, value[, module])</code> of a predicate that encodes the attribute in
 * its name to the molecule <code>object[attribute-&gt;&gt;value]</code>.
 */
public class SetValuedQuery extends MethodCallQuery {

    protected final String attributeName;

    public SetValuedQuery(Term module, String attributeName, FMethodCallType callType) {
        super(module, callType);
        this.attributeName = attributeName;
    }

    public Axiom createAxiom(Term[] arguments) throws KAON2Exception {
        Term attribute = KAON2Manager.factory().groundTerm(attributeName, Namespaces.INSTANCE);
        return molecule(arguments, arguments[0], attribute, arguments[1]);
    }
}
