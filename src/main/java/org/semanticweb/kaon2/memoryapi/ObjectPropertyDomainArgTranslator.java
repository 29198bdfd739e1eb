/*
 * Supplies the domain column of object property domain axioms from each axiom's domain.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;

/**
 * The column of the domain of {@link ObjectPropertyDomain} axioms.
 */
class ObjectPropertyDomainArgTranslator extends ArgumentTranslator {
    ObjectPropertyDomainArgTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * Any other axiom kind fails the cast with ClassCastException.
     */
    Object[] values(Axiom axiom) {
        return single(((ObjectPropertyDomain) axiom).getDomain());
    }
}
