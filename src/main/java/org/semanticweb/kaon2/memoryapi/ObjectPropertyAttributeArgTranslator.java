/*
 * Supplies the attribute-type column for object property attribute axioms, read through the
 * implementation class.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.apicore.owl.axioms.ObjectPropertyAttributeImpl;

/**
 * The column of the attribute type of {@link ObjectPropertyAttributeImpl} axioms.
 */
class ObjectPropertyAttributeArgTranslator extends ArgumentTranslator {
    ObjectPropertyAttributeArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * The cast is to ObjectPropertyAttributeImpl, so an axiom of another implementation throws
     * ClassCastException.
     */
    Object[] values(Axiom axiom) {
        return single(((ObjectPropertyAttributeImpl) axiom).getAttributeType());
    }
}
