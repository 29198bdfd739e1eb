/*
 * Builds a subclass molecule from each direct subconcept tuple, taking sub and super from the
 * first two columns.
 */
package com.galvaro.internalapibase;

import java.util.Collections;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Maps a direct subconcept tuple <code>(sub, super[, module])</code> to the molecule
 * <code>sub::super</code>.
 */
public class DirectSubQuery implements TupleMapper {

    protected final AbstractOntologyStore store;

    protected final Term module;

    public DirectSubQuery(AbstractOntologyStore store, Term module) {
        this.store = store;
        this.module = module;
    }

    public Axiom createAxiom(Term[] arguments) {
        // A fixed module wins; otherwise the last column is the module, so (s, t, mod) gives s::t
        // in mod, while with a fixed module a trailing column is ignored.
        Term owner = module != null ? module : arguments[arguments.length - 1];
        return KAON2Manager.factory().fmoleculeSubClassOf(owner, arguments[0], arguments[1],
                Collections.<FMethodCall>emptyList());
    }
}
