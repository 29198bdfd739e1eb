package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;

/**
 * The column of the subproperties (one row for each property of a chain) of {@link SubObjectPropertyOf} axioms.
 */
class SubObjectPropertyTranslator extends ArgumentTranslator {
    SubObjectPropertyTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return many(((SubObjectPropertyOf) axiom).getSubObjectProperties());
    }
}
