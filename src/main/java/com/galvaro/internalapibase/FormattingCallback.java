package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.apicore.formatting.AxiomResolver;

/**
 * Lets the formatting of a store find the stored instance of an axiom, so that the kept text is
 * attached to the axiom the store holds.
 */
public class FormattingCallback implements AxiomResolver {

    protected final AbstractOntologyStore store;

    public FormattingCallback(AbstractOntologyStore store) {
        this.store = store;
    }

    public Axiom resolve(Axiom axiom) {
        Object id = axiom.getAxiomID();
        if (id != null) {
            try {
                Axiom stored = store.getAxiom2(id);
                if (stored != null) return stored;
            } catch (Exception e) {
                // not stored by id: keep the given axiom
            }
        }
        return axiom;
    }
}
