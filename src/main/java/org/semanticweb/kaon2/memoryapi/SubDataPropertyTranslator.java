/*
 * Supplies the subproperty column of data subproperty axioms from each axiom's sub data property.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;

/**
 * The column of the subproperty of {@link SubDataPropertyOf} axioms.
 */
class SubDataPropertyTranslator extends ArgumentTranslator {
    SubDataPropertyTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * Any other axiom kind fails the cast with ClassCastException.
     */
    Object[] values(Axiom axiom) {
        return single(((SubDataPropertyOf) axiom).getSubDataProperty());
    }
}
