package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;

/**
 * The column of the classes of {@link DisjointClasses} axioms.
 */
class DisjointClassesTranslator extends ArgumentTranslator {
    DisjointClassesTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        return many(((DisjointClasses) axiom).getDescriptions());
    }
}
