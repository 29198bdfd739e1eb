/*
 * Supplies the property column for object property attribute axioms, one property per axiom.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;

/**
 * The column of the property of {@link ObjectPropertyAttribute} axioms.
 */
class ObjectPropertyAttributeTranslator extends ArgumentTranslator {
    ObjectPropertyAttributeTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * Casts to the interface type and passes its property to single.
     */
    Object[] values(Axiom axiom) {
        return single(((ObjectPropertyAttribute) axiom).getObjectProperty());
    }
}
