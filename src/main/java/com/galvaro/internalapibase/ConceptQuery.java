/*
 * Builds an instance-of molecule for each tuple of a predicate whose concept is fixed when the
 * mapper is made, so only the object comes from the tuple.
 */
package com.galvaro.internalapibase;

import java.util.Collections;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Maps a tuple <code>(object[, module])</code> of a predicate that encodes the concept in its name
 * to the molecule <code>object:concept</code>.
 */
public class ConceptQuery implements TupleMapper {

    protected final AbstractOntologyStore store;

    protected final Term module;

    protected final String conceptName;

    public ConceptQuery(AbstractOntologyStore store, Term module, String conceptName) {
        this.store = store;
        this.module = module;
        this.conceptName = conceptName;
    }

    public Axiom createAxiom(Term[] arguments) throws KAON2Exception {
        // A fixed module wins; otherwise the last column is the module, so a tuple (o, mod) yields
        // o:concept in mod.
        Term owner = module != null ? module : arguments[arguments.length - 1];
        // The concept name is resolved with whatever namespaces the store's formatting holds at
        // the time of each call.
        Term concept = KAON2Manager.factory().groundTerm(conceptName, store.getFormatting().getNamespaces());
        return KAON2Manager.factory().fmoleculeInstanceOf(owner, arguments[0], concept,
                Collections.<FMethodCall>emptyList());
    }
}
