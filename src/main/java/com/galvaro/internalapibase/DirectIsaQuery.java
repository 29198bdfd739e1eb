/*
 * Builds an instance-of molecule from each direct instance tuple, taking object and concept from
 * the first two columns.
 */
package com.galvaro.internalapibase;

import java.util.Collections;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Maps a direct instance tuple <code>(object, concept[, module])</code> to the molecule
 * <code>object:concept</code>.
 */
public class DirectIsaQuery implements TupleMapper {

    protected final AbstractOntologyStore store;

    protected final Term module;

    public DirectIsaQuery(AbstractOntologyStore store, Term module) {
        this.store = store;
        this.module = module;
    }

    public Axiom createAxiom(Term[] arguments) {
        // A fixed module wins; otherwise the last column is the module, so (o, c, mod) gives o:c
        // in mod, while with a fixed module a trailing column is ignored.
        Term owner = module != null ? module : arguments[arguments.length - 1];
        return KAON2Manager.factory().fmoleculeInstanceOf(owner, arguments[0], arguments[1],
                Collections.<FMethodCall>emptyList());
    }
}
