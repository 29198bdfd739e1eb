/*
 * Supplies the property column of object property domain axioms, which is the property whose
 * domain is stated.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;

/**
 * The column of the property of {@link ObjectPropertyDomain} axioms.
 */
class ObjectPropertyDomainTranslator extends ArgumentTranslator {
    ObjectPropertyDomainTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * Passes the one property to the inherited single helper.
     */
    Object[] values(Axiom axiom) {
        return single(((ObjectPropertyDomain) axiom).getObjectProperty());
    }
}
