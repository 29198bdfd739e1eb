/*
 * Supplies the superproperty column of object subproperty axioms, which is the property on the
 * right of each axiom.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;

/**
 * The column of the superproperty of {@link SubObjectPropertyOf} axioms.
 */
class SubObjectPropertyArgTranslator extends ArgumentTranslator {
    SubObjectPropertyArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * Passes that one property to the inherited single helper.
     */
    Object[] values(Axiom axiom) {
        return single(((SubObjectPropertyOf) axiom).getSuperObjectProperty());
    }
}
