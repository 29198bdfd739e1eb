/*
 * Supplies the property column of object property assertions, which is the property linking source
 * to target.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;

/**
 * The column of the property of {@link ObjectPropertyMember} axioms.
 */
class ObjectPropertyMemberTranslator extends ArgumentTranslator {
    ObjectPropertyMemberTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    /**
     * Each axiom passes its one property to single.
     */
    Object[] values(Axiom axiom) {
        return single(((ObjectPropertyMember) axiom).getObjectProperty());
    }
}
