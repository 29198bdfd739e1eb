package org.semanticweb.kaon2.memoryapi;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;

/**
 * The column of the classes of {@link DisjointUnion} axioms: the united class and its parts.
 */
class DisjointUnionTranslator extends ArgumentTranslator {
    DisjointUnionTranslator(MemoryOntology ontology, String key) {
        super(ontology, key);
    }

    Object[] values(Axiom axiom) {
        DisjointUnion union = (DisjointUnion) axiom;
        List<Object> values = new ArrayList<Object>(union.getDescriptions());
        values.add(0, union.getOWLClass());
        return values.toArray();
    }
}
